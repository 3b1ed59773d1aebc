/*
 * Part of the backend stand-in (see Backend): the actions of addresses: the user's delivery addresses.
 * Each is kept in data "addresses" as {addressId, userId, orientateAddress, detailAddress, receiver, tel,
 * isDefault "1"/"0", latitude, longitude}.
 */
package standin;

import static standin.Backend.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class Addresses {

	static final String[] FIELDS = {"orientateAddress", "detailAddress", "receiver", "tel", "isDefault", "latitude", "longitude"};

	static void register(Backend backend) {
		Data data = backend.data;

		// 地址列表：storeId 有值时，只有在该店配送范围（range 公里）内的地址 canChoose 为 "1"；
		// 旧版 address_query.do（登录后存入本机）读 address：定位地址加详细地址
		Backend.Action list = req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "用户不存在");
			}
			String storeId = req.raw("storeId") == null ? "" : req.text("storeId").trim();
			JSONObject store = storeId.isEmpty() ? null : data.find("stores", "storeId", storeId);
			JSONArray addresses = new JSONArray();
			for (JSONObject address : of(data, user)) {
				JSONObject row = new JSONObject();
				row.putAll(address);
				row.put("canChoose", storeId.isEmpty() || delivers(store, address) ? "1" : "0");
				row.put("address", address.getString("orientateAddress") + address.getString("detailAddress"));
				addresses.add(row);
			}
			JSONObject answer = answer(1, "");
			answer.put("addresses", addresses);
			answer.put("totalCnt", addresses.size());
			return answer;
		};
		backend.on("api_address_list.ac", list);
		backend.on("address_query.do", list);

		backend.on("api_address_add.ac", req -> {
			JSONObject user = login(data, req);
			if (user == null) {
				return answer(2, "用户不存在");
			}
			JSONObject address = new JSONObject();
			address.put("addressId", data.nextId());
			address.put("userId", user.getLong("userId"));
			fill(data, user, address, req);
			data.list("addresses").add(address);
			JSONObject answer = answer(1, "");
			answer.put("addressId", address.getLong("addressId"));
			return answer;
		});

		backend.on("api_address_modify.ac", req -> {
			JSONObject user = login(data, req);
			JSONObject address = data.find("addresses", "addressId", req.text("addressId").trim());
			if (user == null || address == null || !user.getString("userId").equals(address.getString("userId"))) {
				return answer(2, "地址不存在");
			}
			fill(data, user, address, req);
			return answer(1, "");
		});

		// 删除：ids 为以逗号分隔的地址 id
		backend.on("api_address_remove.ac", req -> {
			JSONObject user = login(data, req);
			if (user == null) {
				return answer(2, "用户不存在");
			}
			List<String> ids = Arrays.asList(req.text("ids").split(","));
			data.list("addresses").removeIf(o -> ((JSONObject) o).getString("userId").equals(user.getString("userId"))
					&& ids.contains(((JSONObject) o).getString("addressId")));
			return answer(1, "");
		});
	}

	/** The user's addresses, in the order they were added. */
	static List<JSONObject> of(Data data, JSONObject user) {
		return data.list("addresses").stream().map(o -> (JSONObject) o)
				.filter(a -> a.getString("userId").equals(user.getString("userId"))).toList();
	}

	/** Whether the store delivers to the address: within its "range" km. */
	static boolean delivers(JSONObject store, JSONObject address) {
		if (store == null) {
			return false;
		}
		try {
			double lat = Double.parseDouble(address.getString("latitude"));
			double lng = Double.parseDouble(address.getString("longitude"));
			return Data.distance(store.getDoubleValue("latitude"), store.getDoubleValue("longitude"), lat, lng)
					<= store.getDoubleValue("range");
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** The user named by "loginName" with "loginPwd" (the MD5 the app keeps), as the address actions send them. */
	private static JSONObject login(Data data, Request req) {
		JSONObject user = data.find("users", "loginName", req.text("loginName"));
		return user != null && user.getString("loginPwd").equals(req.text("loginPwd")) ? user : null;
	}

	/** Sets the sent fields; a new default address takes the mark from the user's others. */
	private static void fill(Data data, JSONObject user, JSONObject address, Request req) {
		for (String field : FIELDS) {
			address.put(field, req.text(field));
		}
		if ("1".equals(address.getString("isDefault"))) {
			for (JSONObject other : of(data, user)) {
				if (other != address) {
					other.put("isDefault", "0");
				}
			}
		}
	}
}
