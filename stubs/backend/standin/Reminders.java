/*
 * Part of the backend stand-in (see Backend): the actions of reminders and health records: reminders, default settings, drug scan, the user's patients, diagnosis records, medical reports.
 */
package standin;

import static standin.Backend.answer;
import static standin.Backend.now;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Reminders {

	static void register(Backend backend) {
		Data data = backend.data;

		// 用药提醒列表：用户的全部提醒，给了drugRemindId时只那一条
		backend.on("api_remind_getDrugRemindList.ac", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "用户不存在");
			}
			String id = req.text("drugRemindId");
			JSONArray reminds = new JSONArray();
			for (Object o : data.list("reminds")) {
				JSONObject remind = (JSONObject) o;
				if (remind.getString("userId").equals(user.getString("userId"))
						&& (id == null || id.equals(remind.getString("drugRemindId")))) {
					reminds.add(remind);
				}
			}
			JSONObject answer = answer(1, null);
			answer.put("drugReminds", reminds);
			answer.put("totalCnt", reminds.size());
			return answer;
		});

		// 新增提醒：提醒时间以","分隔（客户端用" ,"拼接）
		backend.on("api_remind_addDrugRemind.ac", req -> {
			JSONObject user = owner(data, req);
			if (user == null) {
				return answer(2, "用户名或密码错误");
			}
			JSONObject remind = new JSONObject();
			remind.put("drugRemindId", data.nextId());
			remind.put("userId", user.getString("userId"));
			remind.put("createDate", now());
			remind.put("status", 1);
			fill(data, remind, req);
			data.list("reminds").add(remind);
			JSONObject answer = answer(1, "添加成功");
			answer.put("drugRemindId", remind.getString("drugRemindId"));
			return answer;
		});

		// 修改提醒（含开关）：已有的提醒时间保留其编号
		backend.on("api_remind_updateDrugRemind.ac", req -> {
			JSONObject user = owner(data, req);
			JSONObject remind = data.find("reminds", "drugRemindId", req.text("drugRemindId"));
			if (user == null || remind == null || !remind.getString("userId").equals(user.getString("userId"))) {
				return answer(2, "提醒不存在");
			}
			int status = req.num("status", remind.getIntValue("status"));
			String message = status == remind.getIntValue("status") ? "修改成功" : status == 1 ? "提醒已开启" : "提醒已关闭";
			remind.put("status", status);
			fill(data, remind, req);
			JSONObject answer = answer(1, message);
			answer.put("drugRemindId", remind.getString("drugRemindId"));
			answer.put("status", String.valueOf(status));
			return answer;
		});

		// 删除提醒：drugRemindIds以","分隔，只删本人的
		backend.on("api_remind_delDrugRemind.ac", req -> {
			JSONObject user = owner(data, req);
			if (user == null) {
				return answer(2, "用户名或密码错误");
			}
			List<String> ids = Arrays.asList(req.text("drugRemindIds").split(","));
			int removed = 0;
			for (Iterator<Object> it = data.list("reminds").iterator(); it.hasNext();) {
				JSONObject remind = (JSONObject) it.next();
				if (ids.contains(remind.getString("drugRemindId")) && remind.getString("userId").equals(user.getString("userId"))) {
					it.remove();
					removed++;
				}
			}
			return removed == 0 ? answer(2, "没有可删除的提醒") : answer(1, "删除成功");
		});

		// 默认用药参数：保存过的，否则三餐的默认时间、铃声和应用消息提醒
		backend.on("druguse_queryDefaultParamSet.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "用户名或密码错误");
			}
			JSONObject param = defaultParam(data, user, req.text("patientId"));
			if (param == null) {
				param = new JSONObject();
				param.put("firstDinnerTime", "07:30");
				param.put("secDinnerTime", "12:00");
				param.put("thirdDinnerTime", "18:00");
				param.put("interval", "30");
				param.put("remindWay", "0,1,1");
				param.put("remindWayVal", ",,");
			}
			JSONObject answer = answer(1, null);
			answer.put("defaultParam", param);
			return answer;
		});

		backend.on("druguse_defaultParamSet.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "用户名或密码错误");
			}
			JSONObject param = defaultParam(data, user, req.text("patientId"));
			if (param == null) {
				param = new JSONObject();
				param.put("userId", user.getString("userId"));
				param.put("patientId", req.text("patientId"));
				param.put("interval", "30");
				data.list("defaultParams").add(param);
			}
			for (String key : new String[] {"firstDinnerTime", "secDinnerTime", "thirdDinnerTime", "remindWay", "remindWayVal"}) {
				param.put(key, req.text(key));
			}
			return answer(1, "保存成功");
		});

		// 扫码：按药品的条码（data.json的drugCodes）查出药品
		backend.on("druguse_scan.do", req -> {
			JSONObject code = data.find("drugCodes", "code", req.text("qrCode"));
			JSONObject drug = code == null ? null : data.find("drugs", "drugId", code.getString("drugId"));
			if (drug == null) {
				return answer(2, "未找到该药品");
			}
			JSONObject answer = answer(1, null);
			answer.put("drug", drug);
			return answer;
		});

		// 就诊记录详情：所用药品（是否已点评）、点评条数、送检报告
		backend.on("health_diagnosisRecordInfo.do", req -> {
			JSONObject hbjl = record(data, req);
			if (hbjl == null) {
				return answer(2, "记录不存在");
			}
			JSONObject info = new JSONObject();
			info.put("hbjlsId", hbjl.get("hbjlId"));
			for (String key : new String[] {"hbDate", "diseaseId", "diseaseName", "symptomIds", "symptomNames", "hospitalName"}) {
				info.put(key, hbjl.get(key));
			}
			info.put("drugStoreName", data.find("stores", "storeId", hbjl.get("drugStoreId")).getString("storeName"));
			info.put("remarkInfosCnt", String.valueOf(remarks(data, hbjl.getString("hbjlId")).size()));
			JSONArray drugUses = new JSONArray();
			for (Object id : hbjl.getJSONArray("drugIds")) {
				JSONObject drug = data.find("drugs", "drugId", id);
				JSONObject use = new JSONObject();
				use.put("drugId", drug.get("drugId"));
				use.put("drugName", drug.get("drugName"));
				use.put("drugImg", drug.get("drugImage"));
				use.put("drugPrice", drug.get("salePrice"));
				use.put("drugStore", data.find("stores", "storeId", drug.get("drugStoreId")).getString("storeName"));
				use.put("isComment", comment(data, hbjl.getString("hbjlId"), drug.getString("drugId")) == null ? 0 : 1);
				drugUses.add(use);
			}
			info.put("drugUses", drugUses);
			JSONObject reportFileInfo = new JSONObject();
			reportFileInfo.put("URL", "http://www.shop.example/records/" + hbjl.get("hbjlId") + "/");
			JSONArray files = new JSONArray();
			JSONArray names = hbjl.getJSONArray("reportFiles");
			for (int i = 0; i < names.size(); i++) {
				JSONObject file = new JSONObject();
				file.put("file_id", i + 1);
				file.put("file_name", names.get(i));
				files.add(file);
			}
			reportFileInfo.put("reportFiles", files);
			info.put("reportFileInfo", reportFileInfo);
			JSONObject answer = answer(1, null);
			answer.put("hbjlInfo", info);
			return answer;
		});

		// 查看本人对记录中一种药的点评，未点评时没有opinion
		backend.on("health_drugCommentsQuery.do", req -> {
			JSONObject hbjl = record(data, req);
			if (hbjl == null) {
				return answer(2, "记录不存在");
			}
			JSONObject answer = answer(1, null);
			answer.put("opinion", comment(data, hbjl.getString("hbjlId"), req.text("drugId")));
			return answer;
		});

		// 点评记录中的一种药：疗效、副作用、价格，及各症状的改善（symptomScore："症状Id,分数|症状Id,分数"）
		backend.on("health_drugComments.do", req -> {
			JSONObject hbjl = record(data, req);
			if (hbjl == null) {
				return answer(2, "记录不存在");
			}
			List<String> ids = Arrays.asList(hbjl.getString("symptomIds").split(","));
			String[] names = hbjl.getString("symptomNames").trim().split("\\s+");
			JSONArray symptoms = new JSONArray();
			for (String pair : req.text("symptomScore").split("\\|")) {
				String[] idScore = pair.split(",");
				if (idScore.length == 2 && ids.contains(idScore[0])) {
					JSONObject symptom = new JSONObject();
					symptom.put("symptomId", Long.valueOf(idScore[0]));
					symptom.put("symptomName", names[ids.indexOf(idScore[0])]);
					symptom.put("score", Float.valueOf(idScore[1]));
					symptoms.add(symptom);
				}
			}
			JSONObject opinion = comment(data, hbjl.getString("hbjlId"), req.text("drugId"));
			if (opinion == null) {
				opinion = new JSONObject();
				opinion.put("hbjlId", hbjl.getString("hbjlId"));
				opinion.put("drugId", req.text("drugId"));
				data.list("drugOpinions").add(opinion);
			}
			for (String key : new String[] {"effectScore", "sideEffectScore", "priceScore"}) {
				opinion.put(key, Float.valueOf(req.text(key)));
			}
			opinion.put("commentContent", req.text("commentContent"));
			opinion.put("symptomNames", symptoms);
			return answer(1, "点评成功");
		});

		// 复诊提醒（记录的备注）：列出、新增
		backend.on("health_remarkQuery.do", req -> {
			JSONObject hbjl = record(data, req);
			if (hbjl == null) {
				return answer(2, "记录不存在");
			}
			JSONObject answer = answer(1, null);
			answer.put("remarkInfos", remarks(data, hbjl.getString("hbjlId")));
			return answer;
		});

		backend.on("health_remarkAdd.do", req -> {
			JSONObject hbjl = record(data, req);
			if (hbjl == null) {
				return answer(2, "记录不存在");
			}
			JSONObject remark = new JSONObject();
			remark.put("remarkInfoId", data.nextId());
			remark.put("hbjlId", hbjl.getString("hbjlId"));
			remark.put("remarkInfoContent", req.text("remarkInfoContent"));
			remark.put("remarkInfoType", "1");
			remark.put("voiceUrl", "");
			remark.put("createDate", now());
			data.list("remarkInfos").add(remark);
			return answer(1, "提交成功");
		});

		// 复诊报告：本人名下用药者的报告，按就诊日期
		backend.on("health_medicalView.do", req -> {
			JSONObject patient = patient(data, req);
			if (patient == null) {
				return answer(2, "用药者不存在");
			}
			JSONArray reports = new JSONArray();
			for (JSONObject report : reports(data, patient)) {
				reports.add(view(report));
			}
			JSONObject answer = answer(1, null);
			answer.put("medicalReports", reports);
			return answer;
		});

		backend.on("health_remove.do", req -> {
			JSONObject user = data.user(req);
			JSONObject report = data.find("medicalReports", "medicalReportId", req.text("medicalReportId"));
			if (user == null || report == null || !report.getString("userId").equals(user.getString("userId"))) {
				return answer(2, "报告不存在");
			}
			data.list("medicalReports").remove(report);
			return answer(1, "删除成功");
		});

		// 历次就诊对比：各报告的检查结果按科室、检查项归在一起，每次就诊一个值
		backend.on("health_medicalcontrast.do", req -> {
			JSONObject patient = patient(data, req);
			if (patient == null) {
				return answer(2, "用药者不存在");
			}
			Map<String, Map<String, JSONObject>> departs = new LinkedHashMap<String, Map<String, JSONObject>>();
			for (JSONObject report : reports(data, patient)) {
				for (Object o : report.getJSONArray("checks")) {
					JSONObject check = (JSONObject) o;
					Map<String, JSONObject> items = departs.computeIfAbsent(check.getString("departName"), k -> new LinkedHashMap<String, JSONObject>());
					JSONObject item = items.computeIfAbsent(check.getString("checkItemName"), k -> {
						JSONObject created = new JSONObject();
						created.put("checkItemName", k);
						created.put("refValue", check.getString("refValue"));
						created.put("eachInfos", new JSONArray());
						return created;
					});
					JSONObject info = new JSONObject();
					info.put("infoKey", report.getString("visDate"));
					info.put("infoVal", check.getString("value"));
					item.getJSONArray("eachInfos").add(info);
				}
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Map<String, JSONObject>> depart : departs.entrySet()) {
				JSONObject row = new JSONObject();
				row.put("departName", depart.getKey());
				row.put("checkItems", new JSONArray(new ArrayList<Object>(depart.getValue().values())));
				list.add(row);
			}
			JSONObject answer = answer(1, null);
			answer.put("departs", list);
			return answer;
		});

		// 上传复诊报告：图片存下，之后按报告的url加文件名取回
		backend.on("health_medicalUpload.do", req -> {
			JSONObject patient = patient(data, req);
			if (patient == null) {
				return answer(2, "用药者不存在");
			}
			if (req.files("medicalFles").isEmpty()) {
				return answer(2, "请选择报告图片");
			}
			JSONObject report = new JSONObject();
			report.put("medicalReportId", data.nextId());
			report.put("patientId", patient.getString("patientId"));
			report.put("userId", patient.getString("userId"));
			report.put("visDate", req.text("visDate"));
			report.put("url", "http://www.shop.example/reports/" + report.get("medicalReportId"));
			JSONArray names = new JSONArray();
			for (Request.Part file : req.files("medicalFles")) {
				backend.store("/reports/" + report.get("medicalReportId") + "/" + file.fileName, file.content, "image/jpeg");
				names.add(file.fileName);
			}
			report.put("fileNames", names);
			report.put("checks", new JSONArray());
			data.list("medicalReports").add(report);
			JSONObject answer = answer(1, "上传成功");
			answer.put("medicalReport", view(report));
			return answer;
		});

		// 用户的用药人（登录时取得）
		backend.on("patient_list.do", req -> {
			JSONObject user = data.user(req);
			if (user == null) {
				return answer(2, "用户不存在");
			}
			JSONObject answer = answer(1, "");
			answer.put("Patients", data.list("patients").stream().filter(p -> ((JSONObject) p).getString("userId").equals(user.getString("userId"))).toList());
			return answer;
		});

		// 医院为用户建档（测试与演示用）：用药者"本人"，一次就诊记录和两次复诊报告（data.json的seedRecords、seedReports）
		backend.on("stub/patient", req -> {
			JSONObject user = data.find("users", "loginName", req.raw("mobile"));
			JSONObject patient = data.find("patients", "userId", user.getString("userId"));
			if (patient == null) {
				patient = new JSONObject();
				patient.put("patientId", data.nextId());
				patient.put("userId", user.getString("userId"));
				patient.put("nickname", "本人");
				patient.put("isOwner", "1");
				patient.put("headUrl", "http://www.shop.example/heads/" + patient.get("patientId") + ".png");
				data.list("patients").add(patient);
				JSONObject hbjl = (JSONObject) data.list("seedRecords").getJSONObject(0).clone();
				hbjl.put("hbjlId", data.nextId());
				hbjl.put("userId", user.getString("userId"));
				hbjl.put("patientId", patient.getString("patientId"));
				data.list("hbjls").add(hbjl);
				patient.put("hbjlId", hbjl.getString("hbjlId"));
				for (Object o : data.list("seedReports")) {
					JSONObject report = (JSONObject) ((JSONObject) o).clone();
					report.put("medicalReportId", data.nextId());
					report.put("patientId", patient.getString("patientId"));
					report.put("userId", user.getString("userId"));
					report.put("url", "http://www.shop.example/reports/" + report.get("medicalReportId"));
					data.list("medicalReports").add(report);
				}
			}
			return patient;
		});
	}

	/** The user of a reminder action: "loginName" with "loginPwd" as registered. */
	private static JSONObject owner(Data data, Request req) {
		JSONObject user = data.find("users", "loginName", req.text("loginName"));
		return user != null && user.getString("loginPwd").equals(req.text("loginPwd")) ? user : null;
	}

	/** A reminder's fields and its times from an add or update. */
	private static void fill(Data data, JSONObject remind, Request req) {
		remind.put("drugName", req.text("drugName"));
		remind.put("remark", req.text("remark"));
		remind.put("everyDosage", req.text("everyDosage"));
		remind.put("unit", req.text("Unit"));
		JSONArray old = remind.getJSONArray("drugRemindDetails");
		JSONArray details = new JSONArray();
		for (String time : req.text("alarmTimeStr").split(",")) {
			JSONObject detail = null;
			for (int i = 0; old != null && i < old.size(); i++) {
				if (old.getJSONObject(i).getString("alarmTime").equals(time.trim())) {
					detail = old.getJSONObject(i);
				}
			}
			if (detail == null) {
				detail = new JSONObject();
				detail.put("drugRemindDetailId", data.nextId());
				detail.put("alarmTime", time.trim());
			}
			details.add(detail);
		}
		remind.put("drugRemindDetails", details);
	}

	private static JSONObject defaultParam(Data data, JSONObject user, String patientId) {
		for (Object o : data.list("defaultParams")) {
			JSONObject param = (JSONObject) o;
			if (param.getString("userId").equals(user.getString("userId")) && param.getString("patientId").equals(patientId)) {
				return param;
			}
		}
		return null;
	}

	/** The user's diagnosis record the request names by "hbjlId", or null. */
	private static JSONObject record(Data data, Request req) {
		JSONObject user = data.user(req);
		JSONObject hbjl = data.find("hbjls", "hbjlId", req.text("hbjlId"));
		return user == null || hbjl == null || !hbjl.getString("userId").equals(user.getString("userId")) ? null : hbjl;
	}

	private static JSONObject comment(Data data, String hbjlId, String drugId) {
		for (Object o : data.list("drugOpinions")) {
			JSONObject opinion = (JSONObject) o;
			if (opinion.getString("hbjlId").equals(hbjlId) && opinion.getString("drugId").equals(drugId)) {
				return opinion;
			}
		}
		return null;
	}

	private static JSONArray remarks(Data data, String hbjlId) {
		JSONArray remarks = new JSONArray();
		for (Object o : data.list("remarkInfos")) {
			if (((JSONObject) o).getString("hbjlId").equals(hbjlId)) {
				remarks.add(o);
			}
		}
		return remarks;
	}

	/** The user's patient the request names by "patientId", or null. */
	private static JSONObject patient(Data data, Request req) {
		JSONObject user = data.user(req);
		JSONObject patient = data.find("patients", "patientId", req.text("patientId"));
		return user == null || patient == null || !patient.getString("userId").equals(user.getString("userId")) ? null : patient;
	}

	/** The patient's reports, by visit date. */
	private static List<JSONObject> reports(Data data, JSONObject patient) {
		List<JSONObject> reports = new ArrayList<JSONObject>();
		for (Object o : data.list("medicalReports")) {
			if (((JSONObject) o).getString("patientId").equals(patient.getString("patientId"))) {
				reports.add((JSONObject) o);
			}
		}
		reports.sort((a, b) -> a.getString("visDate").compareTo(b.getString("visDate")));
		return reports;
	}

	private static JSONObject view(JSONObject report) {
		JSONObject view = new JSONObject();
		view.put("medicalReportId", report.get("medicalReportId"));
		view.put("url", report.get("url"));
		JSONArray names = new JSONArray();
		for (Object name : report.getJSONArray("fileNames")) {
			JSONObject file = new JSONObject();
			file.put("file_name", name);
			names.add(file);
		}
		view.put("file_names", names);
		return view;
	}
}
