/*
 * Part of the backend stand-in (see Backend): its data, held in memory as JSON, seeded from
 * stubs/backend/data.json (stores, drugs, categories, banners, news...). What the app stores (users, codes,
 * addresses, carts, orders, reminders...) is added to it while the stand-in runs.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class Data {

	private final JSONObject root;
	private long lastId = 1000;

	private Data(JSONObject root) {
		this.root = root;
	}

	static Data load() throws IOException {
		String file = System.getProperty("backend.data", "stubs/backend/data.json");
		return new Data(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
	}

	/** The list of this name, made empty on first use. */
	public JSONArray list(String name) {
		JSONArray list = root.getJSONArray(name);
		if (list == null) {
			root.put(name, list = new JSONArray());
		}
		return list;
	}

	/** The first item of the list whose field has this value (compared as text), or null. */
	public JSONObject find(String list, String field, Object value) {
		for (Object o : list(list)) {
			JSONObject item = (JSONObject) o;
			if (value != null && String.valueOf(value).equals(item.getString(field))) {
				return item;
			}
		}
		return null;
	}

	public long nextId() {
		return ++lastId;
	}

	/**
	 * The user a request speaks for: by "userId" (Base64 text or plain), else by "user.loginName" with
	 * "user.loginPwd" as registered. Null when none matches.
	 */
	public JSONObject user(Request req) {
		String id = req.raw("userId");
		if (id != null && !id.isEmpty()) {
			JSONObject user = find("users", "userId", id.matches("\\d+") ? id : req.text("userId").trim());
			if (user != null) {
				return user;
			}
		}
		String name = req.raw("user.loginName") == null ? null : req.text("user.loginName");
		JSONObject user = find("users", "loginName", name);
		if (user != null && user.getString("loginPwd").equals(req.text("user.loginPwd"))) {
			return user;
		}
		return null;
	}

	/** The page a request asks for (currentPage from 1, pageSize) of these items. */
	static <T> List<T> page(List<T> all, Request req, int defaultSize) {
		int size = req.num("pageSize", defaultSize);
		int from = Math.min(all.size(), Math.max(0, (req.num("currentPage", 1) - 1) * size));
		return all.subList(from, Math.min(all.size(), from + size));
	}

	/** Distance in km between two positions. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
