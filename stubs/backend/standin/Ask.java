/*
 * Part of the backend stand-in (see Backend): the actions of ask, advice and price replies: out-of-stock records, questions, store replies, callbacks.
 */
package standin;

import static standin.Backend.answer;
import static standin.Backend.now;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class Ask {

	static void register(Backend backend) {
		Data data = backend.data;

		// 我的缺货登记：用户删掉（不再显示）的不列出，新的在前
		backend.on("api_record_getOosRecordList.ac", req -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Object o : data.list("oosRecords")) {
				JSONObject record = (JSONObject) o;
				if (record.getString("userId").equals(req.text("userId")) && record.getBooleanValue("shown")) {
					mine.add(0, record);
				}
			}
			JSONArray rows = new JSONArray();
			for (JSONObject record : Data.page(mine, req, 20)) {
				JSONObject row = new JSONObject();
				for (String key : new String[] {"oosRecordId", "productName", "remark", "status", "createDate", "replyDate"}) {
					row.put(key, record.get(key));
				}
				rows.add(row);
			}
			JSONObject answer = answer(1, null);
			answer.put("oosRecordList", rows);
			answer.put("totalCnt", mine.size());
			answer.put("totalPage", (mine.size() + req.num("pageSize", 20) - 1) / req.num("pageSize", 20));
			return answer;
		});

		backend.on("api_record_getOosRecordDetail.ac", req -> {
			JSONObject record = oosRecord(data, req);
			if (record == null) {
				return answer(0, "缺货登记不存在");
			}
			JSONObject answer = (JSONObject) record.clone();
			answer.put("rs", 1);
			return answer;
		});

		// 缺货登记（新登记或修改）：第 i 格（1~3）上传了 imgFile<i> 即换成新图，发了 oosRecordImgId<i> 即保留原图，其余原图删去
		backend.on("api_record_saveOosRecord.ac", req -> {
			if (data.user(req) == null) {
				return answer(2, "请先登录");
			}
			JSONObject record;
			if (req.raw("oosRecordId") != null) {
				record = oosRecord(data, req);
				if (record == null) {
					return answer(0, "缺货登记不存在");
				}
			} else {
				record = new JSONObject();
				record.put("oosRecordId", String.valueOf(data.nextId()));
				record.put("userId", req.text("userId"));
				record.put("status", "0");
				record.put("createDate", now());
				record.put("shown", true);
				JSONObject store = req.raw("storeId") == null ? null : data.find("stores", "storeId", req.text("storeId"));
				if (store != null) {
					record.put("storeId", store.getString("storeId"));
					record.put("storeName", store.getString("storeName"));
				}
				data.list("oosRecords").add(record);
			}
			record.put("productName", req.text("productName"));
			record.put("remark", req.text("remark"));
			JSONArray old = record.getJSONArray("oosRecordImgList");
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= 3; i++) {
				List<Request.Part> files = req.files("imgFile" + i);
				if (!files.isEmpty()) {
					JSONObject img = new JSONObject();
					img.put("oosImgId", String.valueOf(data.nextId()));
					img.put("imgUrl", backend.store("/upload/oos/" + img.getString("oosImgId") + ".jpg", files.get(0).content, "image/jpeg"));
					imgs.add(img);
				} else if (req.raw("oosRecordImgId" + i) != null && old != null) {
					for (Object o : old) {
						if (((JSONObject) o).getString("oosImgId").equals(req.text("oosRecordImgId" + i))) {
							imgs.add(o);
						}
					}
				}
			}
			record.put("oosRecordImgList", imgs);
			return answer(1, "登记成功");
		});

		// 删除显示的缺药登记：用户不再看到，药店那边的登记还在
		backend.on("api_record_delOosRecord.ac", req -> {
			JSONObject record = oosRecord(data, req);
			if (record == null) {
				return answer(0, "缺货登记不存在");
			}
			record.put("shown", false);
			return answer(1, "删除成功");
		});

		// 提问：指定了药店只问这家，否则问位置在其服务范围（range 公里）内的药店；storeCnt 为收到问题的药店数
		backend.on("seekAdvice_add.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			double lat = Double.parseDouble(req.text("latitude")), lng = Double.parseDouble(req.text("longitude"));
			JSONArray storeIds = new JSONArray();
			for (Object o : data.list("stores")) {
				JSONObject store = (JSONObject) o;
				if (req.raw("storeId") != null ? store.getString("storeId").equals(req.text("storeId"))
						: Data.distance(lat, lng, store.getDoubleValue("latitude"), store.getDoubleValue("longitude")) <= store.getDoubleValue("range")) {
					storeIds.add(store.getString("storeId"));
				}
			}
			long id = data.nextId();
			JSONObject advice = new JSONObject();
			advice.put("seekAdviceId", id);
			advice.put("userId", user.getString("userId"));
			advice.put("question", req.text("question"));
			advice.put("symptom", req.text("symptom"));
			advice.put("age", req.text("age"));
			advice.put("sex", req.text("sex"));
			advice.put("remark", req.text("remark"));
			advice.put("createDate", now());
			advice.put("storeIds", storeIds);
			advice.put("replies", new JSONArray());
			JSONArray pics = new JSONArray();
			for (Request.Part pic : req.files("picFiles")) {
				backend.store("/upload/advice/" + id + "/" + pic.fileName, pic.content, "image/jpeg");
				pics.add(pic.fileName);
			}
			advice.put("picUrl", "http://www.shop.example/upload/advice/" + id);
			advice.put("pics", pics);
			data.list("seekAdvices").add(advice);
			JSONObject answer = answer(1, null);
			answer.put("storeCnt", storeIds.size());
			return answer;
		});

		// 我的咨询：新的在前，cnt 为药店回复数
		backend.on("seekAdvice_replyList.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			List<JSONObject> mine = newestOf(data, "seekAdvices", user);
			JSONArray rows = new JSONArray();
			for (JSONObject advice : Data.page(mine, req, 10)) {
				JSONObject row = new JSONObject();
				row.put("seekAdviceId", advice.getLong("seekAdviceId"));
				row.put("question", advice.getString("question"));
				row.put("createDate", advice.getString("createDate"));
				row.put("cnt", String.valueOf(advice.getJSONArray("replies").size()));
				rows.add(row);
			}
			JSONObject answer = answer(1, null);
			answer.put("seekAdviceList", rows);
			answer.put("totalCnt", mine.size());
			return answer;
		});

		// 药店对一个问题的回复，先回复的在前
		backend.on("seekAdvice_replyDetail.do", req -> {
			JSONObject advice = advice(data, req);
			if (advice == null) {
				return answer(0, "咨询不存在");
			}
			List<JSONObject> replies = new ArrayList<JSONObject>();
			for (Object o : advice.getJSONArray("replies")) {
				replies.add((JSONObject) o);
			}
			JSONArray rows = new JSONArray();
			for (JSONObject reply : Data.page(replies, req, 10)) {
				JSONObject store = data.find("stores", "storeId", reply.getString("storeId"));
				JSONObject row = new JSONObject();
				row.put("storeId", store.getLong("storeId"));
				row.put("drugStoreName", store.getString("storeName"));
				row.put("address", store.getString("address"));
				row.put("phone", store.getString("mobile"));
				row.put("latitude", store.getString("latitude"));
				row.put("longitude", store.getString("longitude"));
				row.put("content", reply.getString("content"));
				row.put("isAccept", reply.getString("isAccept"));
				rows.add(row);
			}
			JSONObject answer = answer(1, null);
			answer.put("drugStores", rows);
			answer.put("totalCnt", replies.size());
			return answer;
		});

		// 采纳一家药店的回复：一个问题只采纳一家
		backend.on("seekAdvice_accept.do", req -> {
			JSONObject advice = advice(data, req);
			if (advice == null) {
				return answer(0, "咨询不存在");
			}
			JSONObject chosen = null;
			for (Object o : advice.getJSONArray("replies")) {
				JSONObject reply = (JSONObject) o;
				if ("1".equals(reply.getString("isAccept"))) {
					return answer(0, "已采纳过回复");
				}
				if (reply.getString("storeId").equals(req.text("storeId"))) {
					chosen = reply;
				}
			}
			if (chosen == null) {
				return answer(0, "该药店没有回复");
			}
			chosen.put("isAccept", "1");
			return answer(1, null);
		});

		// 问题详情：图片为 pics.URL 下的 pics.picName[].file_name
		backend.on("seekAdvice_info.do", req -> {
			JSONObject advice = advice(data, req);
			if (advice == null) {
				return answer(0, "咨询不存在");
			}
			JSONObject seekAdvice = new JSONObject();
			seekAdvice.put("seekAdviceId", advice.getLong("seekAdviceId"));
			seekAdvice.put("question", advice.getString("question"));
			seekAdvice.put("Symptom", advice.getString("symptom"));
			seekAdvice.put("age", advice.getString("age"));
			seekAdvice.put("sex", advice.getString("sex"));
			seekAdvice.put("remark", advice.getString("remark"));
			JSONObject pics = new JSONObject();
			pics.put("URL", advice.getString("picUrl"));
			JSONArray names = new JSONArray();
			for (Object name : advice.getJSONArray("pics")) {
				JSONObject file = new JSONObject();
				file.put("file_name", name);
				names.add(file);
			}
			pics.put("picName", names);
			seekAdvice.put("pics", pics);
			JSONObject answer = answer(1, null);
			answer.put("seekAdvice", seekAdvice);
			return answer;
		});

		// 药店回答一个问题（店方的操作）：storeId、content，seekAdviceId（不给时为这家药店收到的最新问题）；
		// 只有收到这个问题的药店能回答，再答即改
		backend.on("stub/adviceReply", req -> {
			JSONObject advice = null;
			for (Object o : data.list("seekAdvices")) {
				JSONObject one = (JSONObject) o;
				if (one.getJSONArray("storeIds").contains(req.raw("storeId"))
						&& (req.raw("seekAdviceId") == null || one.getString("seekAdviceId").equals(req.raw("seekAdviceId")))) {
					advice = one;
				}
			}
			if (advice == null) {
				return answer(0, "该药店没有收到这个问题");
			}
			JSONObject reply = null;
			for (Object o : advice.getJSONArray("replies")) {
				if (((JSONObject) o).getString("storeId").equals(req.raw("storeId"))) {
					reply = (JSONObject) o;
				}
			}
			if (reply == null) {
				reply = new JSONObject();
				reply.put("storeId", req.raw("storeId"));
				reply.put("isAccept", "0");
				advice.getJSONArray("replies").add(reply);
			}
			reply.put("content", req.raw("content"));
			return advice;
		});

		// 电话：telphoneType 1 由用户直拨药店（记下即可），2 请药店回拨；回拨号码为所填号码，
		// 未填时为登录用户的手机号，都没有时答 -2（需登录或填写号码）
		backend.on("tel_askCallBack.do", req -> {
			JSONObject store = data.find("stores", "storeId", req.text("drugStoreId"));
			if (store == null) {
				return answer(0, "药店不存在");
			}
			JSONObject user = data.user(req);
			String number = req.raw("phoneNum") == null ? null : req.text("phoneNum").trim();
			if (req.num("telphoneType", 0) == 2 && (number == null || number.isEmpty())) {
				number = user == null ? null : user.getString("loginName");
			}
			if (number == null || number.isEmpty()) {
				return answer(-2, "请登录或填写回拨号码");
			}
			JSONObject call = new JSONObject();
			call.put("storeId", store.getString("storeId"));
			call.put("userId", user == null ? null : user.getString("userId"));
			call.put("telphoneType", req.num("telphoneType", 0));
			call.put("objectType", req.num("objectType", 0));
			call.put("phoneNum", number);
			call.put("createDate", now());
			data.list("calls").add(call);
			return answer(1, null);
		});

		// 药店给用户的报价（店方的操作）：mobile、drugId、storeId、price；同一用户同一药品的报价归为一条，同一药店再报即改价
		backend.on("stub/quote", req -> {
			JSONObject user = data.find("users", "loginName", req.raw("mobile"));
			JSONObject store = data.find("stores", "storeId", req.raw("storeId"));
			if (user == null || store == null || data.find("drugs", "drugId", req.raw("drugId")) == null) {
				return answer(0, "用户、药店或药品不存在");
			}
			JSONObject ask = null;
			for (Object o : data.list("askBuys")) {
				JSONObject one = (JSONObject) o;
				if (one.getString("userId").equals(user.getString("userId")) && one.getString("drugId").equals(req.raw("drugId"))) {
					ask = one;
				}
			}
			if (ask == null) {
				ask = new JSONObject();
				ask.put("userId", user.getString("userId"));
				ask.put("drugId", req.raw("drugId"));
				ask.put("createDate", now());
				ask.put("prices", new JSONObject(true));
				data.list("askBuys").add(ask);
			}
			ask.getJSONObject("prices").put(store.getString("storeId"), req.raw("price"));
			return answer(1, null);
		});

		// 报价回复：用户问过价的药品，新的在前，每条带各药店的报价
		backend.on("askBuy_replyList.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "请先登录");
			}
			List<JSONObject> mine = newestOf(data, "askBuys", user);
			JSONArray rows = new JSONArray();
			for (JSONObject ask : Data.page(mine, req, 10)) {
				JSONObject drug = data.find("drugs", "drugId", ask.getString("drugId"));
				JSONObject row = new JSONObject();
				row.put("drugId", drug.getLong("drugId"));
				row.put("drugName", drug.getString("drugName"));
				row.put("drugImg", drug.getString("drugImage"));
				row.put("producer", drug.getString("producer") == null ? "" : drug.getString("producer"));
				row.put("effect", drug.getString("effect") == null ? "" : drug.getString("effect"));
				row.put("createDate", ask.getString("createDate"));
				JSONArray stores = new JSONArray();
				for (String storeId : ask.getJSONObject("prices").keySet()) {
					JSONObject price = new JSONObject();
					price.put("storeId", Long.valueOf(storeId));
					price.put("drugStoreName", data.find("stores", "storeId", storeId).getString("storeName"));
					price.put("price", ask.getJSONObject("prices").getString(storeId));
					stores.add(price);
				}
				row.put("drugStores", stores);
				rows.add(row);
			}
			JSONObject answer = answer(1, null);
			answer.put("replyList", rows);
			answer.put("totalCnt", mine.size());
			return answer;
		});

		// 下单（向报价的药店购买）：orderDrugStr 为 "drugId,数量,单价"；收货地址照 addressId，没有时为空；takeWay 照发来的记下
		backend.on("order_operate.do", req -> {
			JSONObject user = data.user(req);
			JSONObject store = data.find("stores", "storeId", req.text("storeId"));
			if (user == null || store == null) {
				return answer(0, "用户或药店不存在");
			}
			String[] item = req.text("orderDrugStr").split(",");
			JSONObject line = (JSONObject) data.find("drugs", "drugId", item[0]).clone();
			line.put("amount", Integer.parseInt(item[1]));
			line.put("salePrice", item[2]);
			JSONObject address = req.raw("addressId") == null ? null : data.find("addresses", "addressId", req.text("addressId"));
			if (address == null) {
				address = new JSONObject();
				address.put("address", "");
			}
			JSONObject order = Orders.newOrder(data, user, store, Collections.singletonList(line), address, 0, req.text("remark"), 0);
			order.put("takeWay", req.num("takeWay", 0));
			JSONObject answer = answer(1, null);
			answer.put("orderId", order.getLong("orderId"));
			answer.put("isGen", 1);
			return answer;
		});
	}

	/** 该用户在这个列表里的记录，新的在前 */
	private static List<JSONObject> newestOf(Data data, String list, JSONObject user) {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (Object o : data.list(list)) {
			if (((JSONObject) o).getString("userId").equals(user.getString("userId"))) {
				mine.add(0, (JSONObject) o);
			}
		}
		return mine;
	}

	/** 请求中 userId 的 oosRecordId 这条登记，没有或不是他的为 null */
	private static JSONObject oosRecord(Data data, Request req) {
		JSONObject record = data.find("oosRecords", "oosRecordId", req.text("oosRecordId"));
		return record == null || !record.getString("userId").equals(req.text("userId")) ? null : record;
	}

	/** 请求中的用户的 seekAdviceId 这个问题，没有或不是他的为 null */
	private static JSONObject advice(Data data, Request req) {
		JSONObject user = data.user(req);
		JSONObject advice = data.find("seekAdvices", "seekAdviceId", req.text("seekAdviceId"));
		return advice == null || user == null || !advice.getString("userId").equals(user.getString("userId")) ? null : advice;
	}

}
