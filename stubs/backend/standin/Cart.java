/*
 * Part of the backend stand-in (see Backend): the actions of cart and checkout: cart lines, order confirmation, lucky money, orders made from the cart, fees.
 *
 * Cart lines: data.list("cartLines"), one per user and drug:
 *   {id: long, userId: long, drugId: long, drugStoreId: long, amount: int}
 * The rest of a line (name, price, money, store name...) is read from the drug and its store when answered.
 * Lucky money: data.list("userLuckyMoney"), the fields getLuckyMoneyList_New reads plus userId; made from the
 * kinds in data "luckyMoney" when a user is first seen. Pay slips: data.list("fees"):
 *   {feeId, orderId, feeMoney, favMoney, userLuckyMoneyId, bankType}
 */
package standin;

import static standin.Backend.answer;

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

		// 确认订单：收货地址（所选的，否则默认的）、支付方式开关、默认支付方式、是否开发票
		backend.on("api_order_toOrderConfirm.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			JSONObject address = address(data, user, req.text("addressId"));
			JSONArray addresses = new JSONArray();
			if (address == null) {
				for (Object a : data.list("addresses")) {
					if (user.getString("userId").equals(((JSONObject) a).getString("userId")) && "1".equals(((JSONObject) a).getString("isDefault"))) {
						addresses.add(a);
					}
				}
			} else {
				addresses.add(address);
			}
			JSONObject answer = answer(1, "");
			answer.put("address", addresses);
			answer.putAll(payConfig(data));
			return answer;
		});

		// 支付宝、微信支付的开关
		backend.on("api_order_controlPayType.ac", req -> {
			JSONObject answer = answer(1, "");
			answer.put("payTypeZhiFuBao", payConfig(data).getString("payTypeZhiFuBao"));
			answer.put("payTypeWeiXin", payConfig(data).getString("payTypeWeiXin"));
			return answer;
		});

		// 用户的红包：未使用、未过期的；feeMoney 有值时，满 luckAmount 的可用（isValid 1）
		backend.on("api_user_getLuckMoney.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			String actId = req.raw("actId") == null ? "" : req.text("actId");
			String fee = req.raw("feeMoney") == null ? "" : req.text("feeMoney").trim();
			JSONArray list = new JSONArray();
			for (JSONObject lm : luckyMoney(data, user)) {
				if (usable(lm) && (actId.isEmpty() || actId.equals(lm.getString("luckyMoneyId")))) {
					JSONObject row = (JSONObject) lm.clone();
					row.put("isValid", fee.isEmpty() || applies(lm, new BigDecimal(fee)) ? "1" : "0");
					list.add(row);
				}
			}
			JSONObject answer = answer(1, list.isEmpty() ? "暂无可用红包" : "");
			answer.put("lmList", list);
			return answer;
		});

		// 下单：所选购物车商品（ids）在门店 storeId 生成订单，并移出购物车；商品金额不满门店的 orderAmount 加配送费
		backend.on("api_order_genOrder.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			long userId = user.getLongValue("userId");
			JSONObject address = address(data, user, req.text("addressId"));
			if (address == null) {
				return answer(2, "请选择收货地址");
			}
			List<String> ids = java.util.Arrays.asList(req.text("ids").split(","));
			List<JSONObject> chosen = new ArrayList<JSONObject>();
			List<JSONObject> items = new ArrayList<JSONObject>();
			BigDecimal sum = BigDecimal.ZERO;
			for (JSONObject line : lines(data, userId)) {
				if (!ids.contains(line.getString("id"))) {
					continue;
				}
				JSONObject drug = data.find("drugs", "drugId", line.get("drugId"));
				if (drug.getIntValue("isMHJ") == 1
						&& line.getIntValue("amount") + boughtToday(data, userId, drug.getLongValue("drugId")) > drug.getIntValue("limitNum")) {
					return answer(2, "麻黄碱品种[" + drug.getString("drugName") + "]购买数量超标，请修改！");
				}
				JSONObject item = (JSONObject) drug.clone();
				item.put("amount", line.getIntValue("amount"));
				items.add(item);
				chosen.add(line);
				sum = sum.add(money(drug, line.getIntValue("amount")));
			}
			if (items.isEmpty()) {
				return answer(2, "请选择要购买的商品");
			}
			String storeId = req.raw("storeId") == null ? "" : req.text("storeId").trim();
			JSONObject store = data.find("stores", "storeId", storeId.isEmpty() ? chosen.get(0).get("drugStoreId") : storeId);
			double senderMoney = sum.doubleValue() < store.getDoubleValue("orderAmount") ? store.getDoubleValue("senderMoney") : 0;
			JSONObject order = Orders.newOrder(data, user, store, items, address, req.num("payType", 0), req.text("orderNote"), senderMoney);
			data.list("cartLines").removeAll(chosen);
			JSONObject answer = answer(1, "");
			answer.put("orderId", order.getLong("orderId"));
			answer.put("feeMoney", order.getString("confirmMoney"));
			return answer;
		});

		// 支付单：订单金额减去所选红包（红包须是本人未用的，且订单金额满其 luckAmount）
		backend.on("api_order_getFee.ac", req -> {
			JSONObject user = data.user(req);
			JSONObject order = data.find("orders", "orderId", req.text("orderId").trim());
			if (user == null || order == null || order.getLongValue("userId") != user.getLongValue("userId")) {
				return answer(2, "订单不存在");
			}
			if ("1".equals(order.getString("payState"))) {
				return answer(2, "订单已付款");
			}
			BigDecimal total = new BigDecimal(order.getString("confirmMoney"));
			BigDecimal fav = BigDecimal.ZERO;
			JSONObject lm = data.find("userLuckyMoney", "id", req.text("userLuckyMoneyId").trim());
			if (lm != null && lm.getLongValue("userId") == user.getLongValue("userId") && usable(lm) && applies(lm, total)) {
				fav = new BigDecimal(lm.getString("money")).min(total);
			}
			JSONObject fee = new JSONObject();
			fee.put("feeId", data.nextId());
			fee.put("orderId", order.getLong("orderId"));
			fee.put("feeMoney", total.subtract(fav).setScale(2, RoundingMode.HALF_UP));
			fee.put("favMoney", fav);
			fee.put("userLuckyMoneyId", fav.signum() > 0 ? lm.getLong("id") : null);
			fee.put("bankType", req.text("bankType"));
			data.list("fees").add(fee);
			JSONObject answer = answer(1, "");
			answer.putAll(fee);
			return answer;
		});

		// 支付平台通知店方：订单最近的支付单已付（测试与演示用，代替支付宝、微信的异步通知）
		backend.on("stub/payNotify", req -> {
			JSONObject order = data.find("orders", "orderId", req.raw("orderId"));
			JSONObject fee = null;
			for (Object o : data.list("fees")) {
				if (((JSONObject) o).getString("orderId").equals(order.getString("orderId"))) {
					fee = (JSONObject) o;
				}
			}
			order.put("payState", "1");
			order.put("payMoney", fee.getString("feeMoney"));
			order.put("favMoney", fee.getString("favMoney"));
			JSONObject lm = data.find("userLuckyMoney", "id", fee.get("userLuckyMoneyId"));
			if (lm != null) {
				lm.put("isUse", "1");
				lm.put("orderId", order.getString("orderId"));
			}
			return order;
		});
	}

	/** The shop's pay switches and default pay type: data "payConfig", a list of one. */
	static JSONObject payConfig(Data data) {
		return data.list("payConfig").getJSONObject(0);
	}

	/** The user's address of this id, or null. */
	static JSONObject address(Data data, JSONObject user, String addressId) {
		JSONObject address = addressId == null || addressId.trim().isEmpty() ? null : data.find("addresses", "addressId", addressId.trim());
		return address == null || !address.getString("userId").equals(user.getString("userId")) ? null : address;
	}

	/** The user's lucky money; the first time a user is seen, one of each kind the shop gives (data "luckyMoney"). */
	static List<JSONObject> luckyMoney(Data data, JSONObject user) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : data.list("userLuckyMoney")) {
			if (((JSONObject) o).getLongValue("userId") == user.getLongValue("userId")) {
				mine.add((JSONObject) o);
			}
		}
		if (mine.isEmpty()) {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
			for (Object o : data.list("luckyMoney")) {
				JSONObject kind = (JSONObject) o;
				JSONObject lm = new JSONObject();
				lm.put("id", data.nextId());
				lm.put("userId", user.getLongValue("userId"));
				for (String key : new String[] {"luckyMoneyId", "name", "money", "luckAmount", "ruleNote", "useRule"}) {
					lm.put(key, kind.getString(key));
				}
				lm.put("startDate", day.format(new Date()));
				lm.put("endDate", day.format(new Date(System.currentTimeMillis() + kind.getLongValue("days") * 86400000L)));
				lm.put("isUse", "0");
				lm.put("orderId", "");
				data.list("userLuckyMoney").add(lm);
				mine.add(lm);
			}
		}
		return mine;
	}

	/** Not used and not past its end date. */
	static boolean usable(JSONObject lm) {
		return "0".equals(lm.getString("isUse")) && lm.getString("endDate").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
	}

	/** Whether the lucky money applies to this sum: the sum reaches its luckAmount. */
	static boolean applies(JSONObject lm, BigDecimal sum) {
		return sum.compareTo(new BigDecimal(lm.getString("luckAmount"))) >= 0;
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

	/** How many of this drug the user's orders of today hold (cancelled orders left out). */
	static int boughtToday(Data data, long userId, long drugId) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int n = 0;
		for (Object o : data.list("orders")) {
			JSONObject order = (JSONObject) o;
			if (order.getLongValue("userId") != userId || !order.getString("createDate").startsWith(today)
					|| order.getIntValue("state") == -1) {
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
