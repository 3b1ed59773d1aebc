/*
 * Part of the backend stand-in (see Backend): the actions of orders: the order lists, state changes, ratings, the courier's points.
 */
package standin;

import static standin.Backend.answer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class Orders {

	/** 各列表（orderType）所含的订单状态：1 处理中，2 已结束（完成、退货完成、取消）；3 待评价为未评分的已完成订单，0 全部 */
	private static final List<Integer> HANDLE = Arrays.asList(1, 3, 5, 15, 20), OVER = Arrays.asList(10, 25, -1);

	static void register(Backend backend) {
		Data data = backend.data;

		// 订单列表：按 orderType 过滤，新的在前，分页
		backend.on("api_order_orderList.ac", req -> {
			JSONObject user = data.user(req);
			int type = req.num("orderType", 0);
			String orderId = req.raw("orderId") == null ? null : req.text("orderId");
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : data.list("orders")) {
				JSONObject order = (JSONObject) o;
				int state = order.getIntValue("state");
				if (user != null && user.getLong("userId").equals(order.getLong("userId"))
						&& (orderId == null || orderId.equals(order.getString("orderId")))
						&& (type == 0 || type == 1 && HANDLE.contains(state) || type == 2 && OVER.contains(state)
								|| type == 3 && state == 10 && order.get("evalLevel") == null)) {
					found.add(0, order);
				}
			}
			JSONArray orders = new JSONArray();
			for (JSONObject shown : Data.page(found, req, 5)) {
				JSONObject order = (JSONObject) shown.clone();
				order.remove("points");
				orders.add(order);
			}
			JSONObject answer = answer(user == null ? 0 : 1, user == null ? "请先登录" : null);
			answer.put("orders", orders);
			answer.put("totalCnt", found.size());
			return answer;
		});

		// 顾客修改订单状态：待确认的可取消（1→-1），已完成的可申请退货（10→15），申请中的可撤回（15→10）
		backend.on("api_order_statusUpdateForCustomer.ac", req -> {
			JSONObject order = order(data, data.user(req), req.text("orderId"));
			int from = req.num("oldOrderStatu", 0), to = req.num("newOrderStatu", 0);
			if (order == null) {
				return answer(0, "订单不存在");
			}
			if (order.getIntValue("state") != from) {
				return answer(0, "订单状态已变更，请刷新后再试");
			}
			if (!(from == 1 && to == -1 || from == 10 && to == 15 || from == 15 && to == 10)) {
				return answer(0, "该订单不能进行此操作");
			}
			setState(order, to);
			JSONObject answer = answer(1, null);
			answer.put("statusName", order.getString("statusName"));
			answer.put("statusRemark", order.getString("statusRemark"));
			return answer;
		});

		// 订单评价与配送员的平均评分；旧接口只答已有的评价
		backend.on("api_order_getEvaluation.ac", req -> evaluation(data, order(data, data.user(req), req.text("orderId"))));
		backend.on("ordernew_getOrderEvaluation.do", req -> {
			JSONObject order = order(data, data.user(req), req.text("orderId"));
			return order != null && order.get("evalLevel") == null && order.get("evalContent") == null
					? answer(0, "该订单还没有评价") : evaluation(data, order);
		});
		// 新接口的评价内容是 Base64，旧接口的是原文
		backend.on("api_order_addOrUpdateEvaluation.ac", req -> rate(order(data, data.user(req), req.text("orderId")),
				req.num("evalLevel", 0), req.text("evalContent")));
		backend.on("ordernew_addOrUpdateOrderEvaluation.do", req -> rate(order(data, data.user(req), req.text("orderId")),
				req.num("evalLevel", 0), req.raw("evalContent")));
		// 订单详情里的评分（score 如 "4.0"）
		backend.on("order_grade.do", req -> rate(order(data, data.user(req), req.text("orderId")),
				Math.round(Float.parseFloat(req.text("score"))), req.text("content")));

		// 删除订单：只删已取消或退货完成的
		backend.on("order_remove.do", req -> {
			JSONObject order = order(data, data.user(req), req.text("orderId"));
			if (order == null || !(order.getIntValue("state") == -1 || order.getIntValue("state") == 25)) {
				return answer(0, "该订单不能删除");
			}
			data.list("orders").remove(order);
			return answer(1, null);
		});

		// 一个订单（推送打开订单详情时）
		backend.on("order_clientInfo.do", req -> {
			JSONObject order = order(data, data.user(req), req.text("orderId"));
			if (order == null) {
				return answer(0, "订单不存在");
			}
			JSONObject info = new JSONObject();
			for (String key : new String[] {"orderId", "orderNo", "state", "drugStoreId", "addressId", "address"}) {
				info.put(key, order.get(key));
			}
			info.put("drugStoreName", order.getString("drugStore"));
			info.put("tel", order.getString("mobile"));
			info.put("receiver", order.getString("userName"));
			info.put("remark", order.getString("orderNote"));
			JSONArray drugs = new JSONArray();
			for (Object o : order.getJSONArray("drugs")) {
				JSONObject line = (JSONObject) o, drug = new JSONObject();
				for (String key : new String[] {"drugId", "drugName", "cnt", "price"}) {
					drug.put(key, line.get(key));
				}
				drug.put("drugImg", line.getString("drugImage"));
				drug.put("cfType", line.getIntValue("isRX"));
				drugs.add(drug);
			}
			info.put("drugs", drugs);
			JSONObject answer = answer(1, null);
			answer.put("order", info);
			return answer;
		});

		// 配送员的位置（新的在前，最后一个是出发的门店）与他的平均评分
		backend.on("api_user_getUserLocationList.ac", req -> {
			JSONObject order = data.find("orders", "orderId", req.text("orderId"));
			if (order == null || order.getIntValue("state") != 5) {
				return answer(0, "订单不在配送中");
			}
			JSONObject answer = answer(1, null);
			answer.put("locationList", order.getJSONArray("points"));
			answer.put("avgEvalLevel", avgEvalLevel(data, order));
			return answer;
		});

		// 店方推进订单：接单（1→3）、派送（3→5，配送员从门店出发）、配送员报位置（5 且带 lat、lng）、
		// 送达（5→10，货到付款的此时收款）、取回退货（15→20）、退款（20→25）
		backend.on("stub/orderMove", req -> {
			JSONObject order = data.find("orders", "orderId", req.raw("orderId"));
			int from = order == null ? 0 : order.getIntValue("state"), to = req.num("state", 0);
			if (from == 3 && to == 5) {
				JSONObject store = data.find("stores", "storeId", order.getString("drugStoreId"));
				JSONObject courier = data.find("couriers", "storeId", order.getString("drugStoreId"));
				for (String key : new String[] {"senderId", "senderName", "senderMobile"}) {
					order.put(key, courier.getString(key));
				}
				order.put("points", new JSONArray());
				order.getJSONArray("points").add(point(store.getDoubleValue("latitude"), store.getDoubleValue("longitude")));
			} else if (from == 5 && to == 5 && req.raw("lat") != null) {
				order.getJSONArray("points").add(0, point(Double.parseDouble(req.raw("lat")), Double.parseDouble(req.raw("lng"))));
			} else if (from == 5 && to == 10) {
				order.put("payState", "1");
				order.put("payMoney", order.getString("confirmMoney"));
			} else if (from == 20 && to == 25) {
				order.getJSONArray("drugsReturn").addAll(order.getJSONArray("drugs"));
				order.put("drugs", new JSONArray());
				order.put("returnMoney", order.getString("payMoney"));
			} else if (!(from == 1 && to == 3 || from == 15 && to == 20)) {
				return answer(0, "订单状态 " + from + " 不能改为 " + to);
			}
			setState(order, to);
			return order;
		});

		// 店方收到一个订单（测试用，与购物车下单同样记录）：mobile、storeId、drugs=101x2,103x1、payType、address
		backend.on("stub/order", req -> {
			JSONObject store = data.find("stores", "storeId", req.raw("storeId"));
			List<JSONObject> lines = new ArrayList<JSONObject>();
			for (String item : req.raw("drugs").split(",")) {
				JSONObject drug = data.find("drugs", "drugId", item.split("x")[0]);
				JSONObject line = (JSONObject) drug.clone();
				line.put("amount", Integer.parseInt(item.split("x")[1]));
				lines.add(line);
			}
			JSONObject user = data.find("users", "loginName", req.raw("mobile"));
			JSONObject address = new JSONObject();
			address.put("address", req.raw("address"));
			address.put("receiver", req.raw("mobile"));
			address.put("tel", req.raw("mobile"));
			return newOrder(data, user, store, lines, address, req.num("payType", 0), "", store.getDoubleValue("senderMoney"));
		});
	}

	/** 用户的订单，没有或不是他的为 null */
	private static JSONObject order(Data data, JSONObject user, String orderId) {
		JSONObject order = data.find("orders", "orderId", orderId);
		return order == null || user == null || !user.getLong("userId").equals(order.getLong("userId")) ? null : order;
	}

	private static JSONObject evaluation(Data data, JSONObject order) {
		if (order == null) {
			return answer(0, "订单不存在");
		}
		JSONObject answer = answer(1, null);
		answer.put("evalLevel", order.getString("evalLevel"));
		answer.put("evalContent", order.getString("evalContent"));
		answer.put("avgEvalLevel", avgEvalLevel(data, order));
		return answer;
	}

	/** 评价：只评已完成的订单；分数 1~5 才记（旧接口不发分数，为 0），内容有才记 */
	private static JSONObject rate(JSONObject order, int level, String content) {
		if (order == null || order.getIntValue("state") != 10) {
			return answer(0, "订单完成后才能评价");
		}
		if (level >= 1 && level <= 5) {
			order.put("evalLevel", level);
		}
		if (content != null && !content.isEmpty()) {
			order.put("evalContent", content);
		}
		return answer(1, null);
	}

	/** 配送员（没有配送员的订单按门店）的平均评分，一位小数；还没人评过为 5.0 */
	private static String avgEvalLevel(Data data, JSONObject order) {
		int sum = 0, count = 0;
		String key = order.getString("senderId") != null ? "senderId" : "drugStoreId";
		for (Object o : data.list("orders")) {
			JSONObject other = (JSONObject) o;
			if (other.get("evalLevel") != null && order.getString(key).equals(other.getString(key))) {
				sum += other.getIntValue("evalLevel");
				count++;
			}
		}
		return String.format(Locale.ROOT, "%.1f", count == 0 ? 5.0 : (double) sum / count);
	}

	private static JSONObject point(double lat, double lng) {
		JSONObject point = new JSONObject();
		point.put("latitude", lat);
		point.put("longitude", lng);
		return point;
	}

	/**
	 * 下单：用户在门店 store 买 lines（每行 drugId、drugName、amount、salePrice、drugImage，可有 isRX、isMHJ），
	 * 送到 address（addressId、address 或 orientateAddress+detailAddress、receiver、tel），记入 data.list("orders")。
	 * payType 照客户端所发（0 货到付款，其他在线支付）；senderMoney 为配送费。新订单状态 1（待确认），未付款。
	 */
	static JSONObject newOrder(Data data, JSONObject user, JSONObject store, List<JSONObject> lines, JSONObject address,
			int payType, String remark, double senderMoney) {
		long orderId = data.nextId();
		Date now = new Date();
		JSONObject order = new JSONObject();
		order.put("orderId", orderId);
		order.put("orderNo", new SimpleDateFormat("yyyyMMdd").format(now) + orderId);
		order.put("userId", user.getLong("userId"));
		order.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		order.put("drugStoreId", store.getString("storeId"));
		order.put("drugStore", store.getString("storeName"));
		order.put("addressId", address.getString("addressId"));
		String place = address.getString("address");
		if (place == null) {
			place = address.getString("orientateAddress") + address.getString("detailAddress");
		}
		order.put("address", place);
		order.put("latitude", address.getString("latitude"));
		order.put("longitude", address.getString("longitude"));
		order.put("userName", address.getString("receiver"));
		order.put("mobile", address.getString("tel"));
		order.put("orderNote", remark);
		order.put("payType", String.valueOf(payType));
		order.put("payState", "0");
		JSONArray drugs = new JSONArray();
		double sum = 0;
		for (JSONObject line : lines) {
			JSONObject drug = new JSONObject();
			drug.put("orderItemId", data.nextId());
			drug.put("drugId", line.getLong("drugId"));
			drug.put("drugName", line.getString("drugName"));
			drug.put("cnt", line.getIntValue("amount"));
			drug.put("price", line.getString("salePrice"));
			drug.put("drugImage", line.getString("drugImage"));
			double money = line.getIntValue("amount") * Double.parseDouble(line.getString("salePrice"));
			drug.put("money", money(money));
			drug.put("isRX", line.getIntValue("isRX"));
			drug.put("isMHJ", line.getIntValue("isMHJ"));
			drugs.add(drug);
			sum += money;
		}
		order.put("drugs", drugs);
		order.put("drugsReturn", new JSONArray());
		order.put("sureMoney", money(sum));
		order.put("senderMoney", money(senderMoney));
		order.put("confirmMoney", money(sum + senderMoney));
		order.put("favMoney", money(0));
		order.put("payMoney", money(0));
		order.put("returnMoney", money(0));
		setState(order, 1);
		data.list("orders").add(order);
		return order;
	}

	/** 订单状态及其名称、说明 */
	static void setState(JSONObject order, int state) {
		order.put("state", state);
		String[] name;
		switch (state) {
		case -1: name = new String[] {"已取消", "订单已取消"}; break;
		case 1: name = new String[] {"待确认", "等待药店确认订单"}; break;
		case 3: name = new String[] {"已接单", "药店正在备货"}; break;
		case 5: name = new String[] {"配送中", "配送员正在送货"}; break;
		case 10: name = new String[] {"已完成", "订单已送达"}; break;
		case 15: name = new String[] {"退货申请中", "等待药店处理退货申请"}; break;
		case 20: name = new String[] {"退货中", "药店已取回退货药品"}; break;
		default: name = new String[] {"退货完成", "退款已退回"}; break; // 25
		}
		order.put("statusName", name[0]);
		order.put("statusRemark", name[1]);
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}
}
