/*
 * Part of the backend stand-in (see Backend): the actions of orders: the order lists, state changes, ratings, the courier's points.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class Orders {

	static void register(Backend backend) {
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
		default: name = new String[] {"退货完成", "退款已退回"}; break;
		}
		order.put("statusName", name[0]);
		order.put("statusRemark", name[1]);
	}

	static String money(double value) {
		return String.format("%.2f", value);
	}
}
