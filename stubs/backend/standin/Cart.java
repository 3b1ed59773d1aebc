/*
 * Part of the backend stand-in (see Backend): the actions of cart and checkout: cart lines, order confirmation, lucky money, orders made from the cart, fees.
 *
 * Cart lines: data.list("cartLines"), one per user and drug:
 *   {id: long, userId: long, drugId: long, drugStoreId: long, amount: int}
 * The rest of a line (name, price, money, store name...) is read from the drug and its store when answered.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Cart {

	static void register(Backend backend) {
		Data data = backend.data;

		// 保存购物车：type 1 把数量设为 amount，type 2 在原数量上加 amount；返回购物车 id
		backend.on("api_cart_saveShoppCart.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			JSONObject drug = data.find("drugs", "drugId", req.text("drugId"));
			if (drug == null) {
				return answer(2, "该药品不存在");
			}
			long userId = user.getLongValue("userId");
			JSONObject line = null;
			String cartId = req.raw("cartId") == null ? "" : req.text("cartId").trim();
			if (!cartId.isEmpty() && !cartId.equals("null")) {
				line = data.find("cartLines", "id", cartId);
			}
			if (line == null || line.getLongValue("userId") != userId) {
				line = line(data, userId, drug.getLongValue("drugId"));
			}
			int amount = req.num("amount", 1);
			int old = line == null ? 0 : line.getIntValue("amount");
			int now = req.num("type", 1) == 2 ? old + amount : amount;
			int limit = drug.getIntValue("limitNum");
			if (limit > 0 && now > limit) {
				return answer(2, "数量超出！本品一天采购数量上限为 " + limit);
			}
			if (now < 1) {
				return answer(2, "数量不能小于1");
			}
			if (line == null) {
				line = new JSONObject();
				line.put("id", data.nextId());
				line.put("userId", userId);
				line.put("drugId", drug.getLongValue("drugId"));
				line.put("drugStoreId", drug.getLongValue("drugStoreId"));
				data.list("cartLines").add(line);
			}
			line.put("amount", now);
			JSONObject answer = answer(1, "成功加入购物车");
			answer.put("cartId", line.getString("id"));
			return answer;
		});

		// 购物车列表：按门店排列；门店的配送范围覆盖 storeId（当前地址最近的药店）所在处的为有效商品
		backend.on("api_cart_getShopcartList.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			long userId = user.getLongValue("userId");
			JSONObject here = req.raw("storeId") == null ? null : data.find("stores", "storeId", req.text("storeId").trim());
			List<JSONObject> lines = lines(data, userId);
			lines.sort(Comparator.comparingLong(l -> l.getLongValue("drugStoreId")));
			JSONArray list = new JSONArray();
			BigDecimal total = BigDecimal.ZERO;
			for (JSONObject line : lines) {
				JSONObject drug = data.find("drugs", "drugId", line.get("drugId"));
				JSONObject store = data.find("stores", "storeId", line.get("drugStoreId"));
				boolean valid = here != null && Data.distance(here.getDoubleValue("latitude"), here.getDoubleValue("longitude"),
						store.getDoubleValue("latitude"), store.getDoubleValue("longitude")) <= store.getDoubleValue("range");
				JSONObject row = new JSONObject();
				row.put("id", line.getString("id"));
				row.put("drugStoreId", store.getString("storeId"));
				row.put("drugStoreName", store.getString("storeName"));
				row.put("drugId", drug.getString("drugId"));
				row.put("drugName", drug.getString("drugName"));
				row.put("drugImage", drug.getString("drugImage"));
				row.put("amount", line.getString("amount"));
				row.put("salePrice", drug.getString("salePrice"));
				row.put("salePriceOld", drug.getString("salePriceOld"));
				row.put("money", money(drug, line.getIntValue("amount")));
				row.put("isRX", drug.getIntValue("isRX"));
				row.put("isMHJ", drug.getIntValue("isMHJ"));
				row.put("limitNum", drug.getIntValue("limitNum"));
				row.put("dayBuyNum", String.valueOf(drug.getIntValue("isMHJ") == 1 ? boughtToday(data, userId, drug.getLongValue("drugId")) : 0));
				row.put("promoId", drug.getString("promoId"));
				row.put("promoType", drug.getString("promoType"));
				row.put("isValid", valid ? "1" : "0");
				row.put("isCheck", valid ? 1 : 0);
				if (valid) {
					total = total.add(money(drug, line.getIntValue("amount")));
				}
				list.add(row);
			}
			JSONObject answer = answer(1, "");
			answer.put("totalMoney", total);
			answer.put("totalNum", list.size());
			answer.put("list", list);
			return answer;
		});

		// 删除购物车商品：id 为以逗号分隔的购物车 id
		backend.on("api_cart_delShoppCart.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			List<String> ids = java.util.Arrays.asList(req.text("id").split(","));
			boolean removed = data.list("cartLines").removeIf(o -> {
				JSONObject line = (JSONObject) o;
				return line.getLongValue("userId") == user.getLongValue("userId") && ids.contains(line.getString("id"));
			});
			return removed ? answer(1, "删除成功") : answer(2, "购物车中没有这些商品");
		});
	}

	static JSONObject answer(int rs, String message) {
		JSONObject answer = new JSONObject();
		answer.put("rs", rs);
		answer.put("message", message);
		return answer;
	}

	/** The user's cart lines. */
	static List<JSONObject> lines(Data data, long userId) {
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (Object o : data.list("cartLines")) {
			if (((JSONObject) o).getLongValue("userId") == userId) {
				lines.add((JSONObject) o);
			}
		}
		return lines;
	}

	/** The user's line of this drug, or null. */
	static JSONObject line(Data data, long userId, long drugId) {
		for (JSONObject line : lines(data, userId)) {
			if (line.getLongValue("drugId") == drugId) {
				return line;
			}
		}
		return null;
	}

	/** Price times amount, to the cent. */
	static BigDecimal money(JSONObject drug, int amount) {
		return new BigDecimal(drug.getString("salePrice")).multiply(BigDecimal.valueOf(amount)).setScale(2, RoundingMode.HALF_UP);
	}

	/** How many of this drug the user's orders of today hold (orders withdrawn left out). */
	static int boughtToday(Data data, long userId, long drugId) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int n = 0;
		for (Object o : data.list("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getLongValue("userId") != userId || !String.valueOf(order.getString("createDate")).startsWith(today)
					|| "1".equals(order.getString("isCancel"))) {
				continue;
			}
			for (Object d : order.getJSONArray("drugs")) {
				if (((JSONObject) d).getLongValue("drugId") == drugId) {
					n += ((JSONObject) d).getIntValue("cnt");
				}
			}
		}
		return n;
	}
}
