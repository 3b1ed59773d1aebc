/*
 * Part of the backend stand-in (see Backend): the actions of home: the banners, the home product sections, the stores near a position, the update check.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class Home {

	/** A home section shows at most this many drugs. */
	static final int SECTION_SIZE = 6;

	static void register(Backend backend) {
		Data data = backend.data;

		// 首页滚动图片：店方登记的全部，过期与否由客户端按日期筛
		backend.on("api_msg_getIndexMsgList.ac", req -> {
			JSONObject answer = new JSONObject();
			answer.put("rs", 1);
			answer.put("msgList", data.list("banners"));
			return answer;
		});

		// 首页三个分区，只取所给门店的商品：drugs1 促销，drugs2 推荐专区(1000)，drugs3 旅途必备(1001)
		backend.on("api_product_getIndexProduct.ac", req -> {
			String ids = req.text("drugStoreIdStr");
			List<String> stores = Arrays.asList(ids == null ? new String[0] : ids.split(","));
			JSONArray[] sections = {new JSONArray(), new JSONArray(), new JSONArray()};
			for (Object o : data.list("drugs")) {
				JSONObject drug = (JSONObject) o;
				if (!stores.contains(drug.getString("drugStoreId"))) {
					continue;
				}
				JSONArray zones = drug.getJSONArray("zones");
				boolean[] in = {"2".equals(drug.getString("promoType")), zones.contains("1000"), zones.contains("1001")};
				for (int i = 0; i < 3; i++) {
					if (in[i] && sections[i].size() < SECTION_SIZE) {
						JSONObject row = (JSONObject) drug.clone();
						row.put("drugStoreName", data.find("stores", "storeId", drug.get("drugStoreId")).getString("storeName"));
						sections[i].add(row);
					}
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("rs", 1);
			for (int i = 0; i < 3; i++) {
				answer.put("drugs" + (i + 1), sections[i]);
			}
			return answer;
		});

		// 周边门店：送药范围（range，公里）覆盖所给位置的门店，由近及远
		backend.on("api_store_getSpaceStore.ac", req -> spaceStores(data, req, "storeId", "storeName"));
		backend.on("store_getSpaceStore.do", req -> spaceStores(data, req, "drugstoreId", "drugstoreName"));

		// 版本检查：已发布的最新版本比所报的新时给出它及下载地址（安装包由服务端提供下载）
		for (Object o : data.list("appVersions")) {
			JSONObject release = (JSONObject) o;
			// Each release's download path gets only a short text naming its version, sent with
			// the Android package media type, so the app can fetch it but it is not an installable
			// package.
			backend.store(release.getString("verFilePath").replaceFirst("^http://[^/]+", ""),
					("stand-in install package, version " + release.getString("verCode")).getBytes(Backend.GBK),
					"application/vnd.android.package-archive");
		}
		backend.on("api_user_checkVersionUpdate.ac", req -> {
			JSONObject newest = null;
			for (Object o : data.list("appVersions")) {
				JSONObject release = (JSONObject) o;
				if (newest == null || version(release.getString("verCode")) > version(newest.getString("verCode"))) {
					newest = release;
				}
			}
			JSONObject answer = new JSONObject();
			if (version(newest.getString("verCode")) > version(req.text("versonCode"))) {
				answer.putAll(newest);
				answer.put("rs", 1);
			} else {
				answer.put("rs", 2);
				answer.put("message", "已是最新版本");
			}
			return answer;
		});
	}

	private static JSONObject spaceStores(Data data, Request req, String idKey, String nameKey) {
		JSONObject answer = new JSONObject();
		JSONArray list = new JSONArray();
		String lat = req.raw("latitude") == null ? "" : req.text("latitude");
		String lng = req.raw("longitude") == null ? "" : req.text("longitude");
		if (lat.isEmpty() || lng.isEmpty()) {
			answer.put("remark", "请先指定送货地址");
		} else {
			double la = Double.parseDouble(lat), ln = Double.parseDouble(lng);
			for (Object o : data.list("stores")) {
				JSONObject store = (JSONObject) o;
				if (distance(la, ln, store) <= store.getDoubleValue("range")) {
					JSONObject row = (JSONObject) store.clone();
					row.put(idKey, row.remove("storeId"));
					row.put(nameKey, row.remove("storeName"));
					list.add(row);
				}
			}
			list.sort((a, b) -> Double.compare(distance(la, ln, (JSONObject) a), distance(la, ln, (JSONObject) b)));
			answer.put("remark", list.isEmpty() ? "您所在的位置暂无门店提供送药服务" : "");
		}
		answer.put("rs", 1);
		answer.put("list", list);
		return answer;
	}

	private static double distance(double lat, double lng, JSONObject store) {
		return Data.distance(lat, lng, store.getDoubleValue("latitude"), store.getDoubleValue("longitude"));
	}

	/** A version as the app compares it: 1.2.3 counts as 1.23. */
	static double version(String name) {
		int dot = name.indexOf('.');
		return Double.parseDouble(dot < 0 ? name : name.substring(0, dot + 1) + name.substring(dot).replace(".", ""));
	}
}
