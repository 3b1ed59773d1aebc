/*
 * Part of the backend stand-in (see Backend): the actions of drugs: the drug list, categories, hot words, detail, favourites, hand-entered drugs, comments.
 *
 * Favourites: data.list("favorites"), {userId: long, drugId: long}.
 * Comments: data.list("comments"), {commentId, drugId, storeId, loginName, commentContent, score, createDate}, newest first.
 * Hand-entered drugs: data.list("tempDrugs"), {drugId, drugName, userId, drugImage}.
 * The cart amounts the detail shows are read from the cart lines (see Cart).
 */
package standin;

import static standin.Backend.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

class Drugs {

	static void register(Backend backend) {
		Data data = backend.data;

		// 商品列表：按标题词、分类或专区编码、促销(actionType 2)、我的收藏(actionType 10)、所给门店筛选，分页
		backend.on("api_product_getProductList.ac", req -> {
			String title = req.raw("searchTitle") == null ? null : req.text("searchTitle").trim();
			String type = req.raw("typeCode") == null ? null : req.text("typeCode").trim();
			String action = req.raw("actionType") == null ? "" : req.text("actionType").trim();
			List<String> stores = req.raw("drugStoreIdStr") == null ? null : Arrays.asList(req.text("drugStoreIdStr").split(","));
			JSONObject user = data.user(req);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : data.list("drugs")) {
				JSONObject drug = (JSONObject) o;
				if ((title == null || drug.getString("drugName").contains(title) || drug.getString("hot").contains(title))
						&& (type == null || type.equals(drug.getString("typeCode")) || drug.getJSONArray("zones").contains(type))
						&& (!action.equals("2") || "2".equals(drug.getString("promoType")))
						&& (!action.equals("10") || user != null && favorite(data, user, drug))
						&& (stores == null || stores.contains(drug.getString("drugStoreId")))) {
					found.add(drug);
				}
			}
			JSONObject answer = page(found, req, "drugs", drug -> true);
			for (Object o : answer.getJSONArray("drugs")) {
				row(data, (JSONObject) o);
			}
			return answer;
		});

		// 商品分类：门店所售商品的分类，有头图的在 typeList，没有的在 typeListNoImg
		backend.on("api_product_getProductTypeList.ac", req -> {
			String store = req.raw("storeId") == null ? "" : req.text("storeId").trim();
			JSONArray typeList = new JSONArray(), typeListNoImg = new JSONArray();
			for (Object o : data.list("categories")) {
				JSONObject type = (JSONObject) o;
				boolean sold = data.list("drugs").stream().anyMatch(d -> store.equals(((JSONObject) d).getString("drugStoreId"))
						&& type.getString("typeCode").equals(((JSONObject) d).getString("typeCode")));
				if (sold) {
					(type.getBooleanValue("hasImg") ? typeList : typeListNoImg).add(type);
				}
			}
			JSONObject answer = answer(1, "");
			answer.put("typeList", typeList);
			answer.put("typeListNoImg", typeListNoImg);
			answer.put("totalCnt", typeList.size() + typeListNoImg.size());
			return answer;
		});

		// 热门搜索词
		backend.on("api_product_getHotSearchWordList.ac", req -> {
			JSONArray wordList = new JSONArray();
			for (Object word : data.list("hotWords")) {
				JSONObject row = new JSONObject();
				row.put("word", word);
				wordList.add(row);
			}
			JSONObject answer = answer(1, "");
			answer.put("wordList", wordList);
			return answer;
		});

		// 商品详情：含门店、图片、是否收藏，及该用户购物车里此药的数量和此门店购物车的件数与金额
		backend.on("api_product_getProductDetail.ac", req -> {
			JSONObject user = data.user(req);
			JSONObject drug = data.find("drugs", "drugId", req.text("drugId").trim());
			if (user == null) {
				return answer(2, "请先登录");
			}
			if (drug == null) {
				return answer(2, "该药品不存在");
			}
			JSONObject answer = answer(1, "");
			answer.putAll(row(data, (JSONObject) drug.clone()));
			JSONObject store = data.find("stores", "storeId", drug.get("drugStoreId"));
			answer.put("storeAddress", store.getString("address"));
			answer.put("storeMobile", store.getString("mobile"));
			JSONArray images = new JSONArray();
			List<Object> urls = drug.containsKey("images") ? drug.getJSONArray("images") : Arrays.asList(drug.get("drugImage"));
			for (Object url : urls) {
				JSONObject image = new JSONObject();
				image.put("drugImage", url);
				images.add(image);
			}
			answer.put("drugImageList", images);
			answer.put("isFavorite", favorite(data, user, drug) ? 1 : 0);
			int totalAmount = 0;
			BigDecimal totalMoney = BigDecimal.ZERO;
			for (Object o : data.list("cartLines")) {
				JSONObject line = (JSONObject) o;
				if (line.getLongValue("userId") != user.getLongValue("userId")
						|| line.getLongValue("drugStoreId") != drug.getLongValue("drugStoreId")) {
					continue;
				}
				JSONObject bought = data.find("drugs", "drugId", line.get("drugId"));
				totalAmount += line.getIntValue("amount");
				totalMoney = totalMoney.add(bought.getBigDecimal("salePrice").multiply(BigDecimal.valueOf(line.getIntValue("amount"))));
				if (line.getLongValue("drugId") == drug.getLongValue("drugId")) {
					answer.put("cartId", line.getString("id"));
					answer.put("cartAmount", line.getString("amount"));
				}
			}
			answer.put("totalAmount", totalAmount);
			answer.put("totalMoney", totalMoney.toPlainString());
			return answer;
		});

		// 收藏(type 1)与取消收藏(type -1)
		backend.on("api_product_addOrDelFavorite.ac", req -> {
			JSONObject user = data.user(req);
			JSONObject drug = data.find("drugs", "drugId", req.text("productId").trim());
			if (user == null || drug == null) {
				return answer(2, user == null ? "请先登录" : "该药品不存在");
			}
			boolean add = req.text("type").trim().equals("1");
			if (add == favorite(data, user, drug)) {
				return answer(2, add ? "已收藏过该药品" : "该药品不在收藏中");
			}
			if (add) {
				JSONObject favorite = new JSONObject();
				favorite.put("userId", user.getLongValue("userId"));
				favorite.put("drugId", drug.getLongValue("drugId"));
				data.list("favorites").add(favorite);
			} else {
				data.list("favorites").removeIf(o -> ((JSONObject) o).getLongValue("userId") == user.getLongValue("userId")
						&& ((JSONObject) o).getLongValue("drugId") == drug.getLongValue("drugId"));
			}
			return answer(1, add ? "收藏成功" : "已取消收藏");
		});

		// 手工录入的药品（药名及药盒照片）
		backend.on("drug_tempAdd.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			JSONObject drug = new JSONObject();
			drug.put("drugId", data.nextId());
			drug.put("drugName", req.text("drugName"));
			drug.put("userId", user.getLongValue("userId"));
			for (Request.Part part : req.files("drugFile")) {
				drug.put("drugImage", backend.store("/uploadList/drug/temp/" + drug.get("drugId") + ".jpg", part.content, "image/jpeg"));
			}
			data.list("tempDrugs").add(drug);
			JSONObject answer = answer(1, "");
			answer.put("drug", drug);
			return answer;
		});

		// 某药品的评论、某门店的评论，分页
		backend.on("drug_commons.do", req -> {
			String drugId = req.text("drugId").trim();
			return page(data.list("comments"), req, "commons", c -> drugId.equals(((JSONObject) c).getString("drugId")));
		});
		backend.on("store_commons.do", req -> {
			String storeId = req.text("storeId").trim();
			return page(data.list("comments"), req, "commons", c -> storeId.equals(((JSONObject) c).getString("storeId")));
		});
	}

	/** The page the request asks for (pageSize, currentPage) of the items that pass, under key, with totalCnt. */
	private static JSONObject page(List<?> items, Request req, String key, Predicate<Object> filter) {
		List<Object> found = new ArrayList<Object>();
		for (Object item : items) {
			if (filter.test(item)) {
				found.add(item);
			}
		}
		JSONArray list = new JSONArray();
		for (Object item : Data.page(found, req, 10)) {
			list.add(((JSONObject) item).clone());
		}
		JSONObject answer = answer(1, "");
		answer.put(key, list);
		answer.put("totalCnt", found.size());
		return answer;
	}

	/** A drug as the lists show it: its store's name, and its category and zone codes each followed by a comma. */
	private static JSONObject row(Data data, JSONObject drug) {
		drug.put("drugStoreName", data.find("stores", "storeId", drug.get("drugStoreId")).getString("storeName"));
		StringBuilder codes = new StringBuilder(drug.getString("typeCode")).append(',');
		for (Object zone : drug.getJSONArray("zones")) {
			codes.append(zone).append(',');
		}
		drug.put("typeCode", codes.toString());
		return drug;
	}

	private static boolean favorite(Data data, JSONObject user, JSONObject drug) {
		return data.list("favorites").stream().anyMatch(o -> ((JSONObject) o).getLongValue("userId") == user.getLongValue("userId")
				&& ((JSONObject) o).getLongValue("drugId") == drug.getLongValue("drugId"));
	}
}
