/*
 * Talks to a remote health-remark service through two static calls. One reads the remarks for a
 * record id, and the other adds a remark with an optional voice file. Both put their parameters on
 * the object from JsonDataApi.getInstance(), sending each text value as Base64 of its GBK bytes.
 * They then post to a fixed base URL plus an action name and judge the JSON reply by its integer
 * "rs" field, where 1 means success.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.RemarkInfo;
import com.alnovan.android.domain.User;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiagnosisRemindApi {

	/**
	 * Action names appended to the base URL to choose the server endpoint for each call.
	 */
	private static final String ACTION_HEALTH_REMARKQUERY = "health_remarkQuery.do";
	private static final String ACTION_HEALTH_REMARKADD = "health_remarkAdd.do";

	public DiagnosisRemindApi() {

	}

	/**
	 * Returns an empty list unless rs is 1 and the reply carries a remarkInfos array; each array
	 * element becomes one RemarkInfo. A null hbjlId or user field throws before anything is sent.
	 */
	public static List<RemarkInfo> healthRemarkQuery(Long hbjlId, User user)
			throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("hbjlId",
				Base64.encode(hbjlId.toString().getBytes("GBK")));
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes(
				"GBK")));
		api.addParam("user.loginPwd", Base64.encode(user
				.getLoginPwd().getBytes("GBK")));
		JSONObject jsonResult = api.postBase64ForJsonResult(
				"http://www.api.example/struts/api" + File.separator + ACTION_HEALTH_REMARKQUERY, "GBK");

		List<RemarkInfo> remarkInfoList = new ArrayList<RemarkInfo>();
		JSONArray jsonArr;
		int rs;
		// fastjson's getIntValue yields 0 when "rs" is missing, so a reply without it also gives
		// an empty list.
		rs = jsonResult.getIntValue("rs");
		if (1 == rs) {

			jsonArr = jsonResult.getJSONArray("remarkInfos");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.size(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArr.get(i);
					RemarkInfo remarkInfo = new RemarkInfo();
					// The id arrives as a string and is parsed; a missing or non-numeric value
					// throws NumberFormatException and the whole query fails, with no partial list
					// returned.
					remarkInfo.setRemarkInfoId(Long.parseLong(jsonObj
							.getString("remarkInfoId")));
					remarkInfo.setRemarkInfoContent(jsonObj
							.getString("remarkInfoContent"));
					remarkInfo.setVoiceUrl((jsonObj != null ? jsonObj
							.getString("voiceUrl") : ""));
					remarkInfo.setRemarkInfoType(jsonObj
							.getString("remarkInfoType"));
					remarkInfo.setCreateDate(jsonObj
							.getString("createDate"));
					remarkInfoList.add(remarkInfo);
				}
			}
		}
		return remarkInfoList;
	}

	/**
	 * Returns true only for rs 1, throws for rs 500, and returns false for any other status.
	 */
	public static boolean healthRemarkAdd(RemarkInfo remarkInfo, User user,
			File voiceFile) throws Exception {

		boolean result = false;
		JsonDataApi api = JsonDataApi.getInstance();

		api.addParam("user.loginName", Base64.encode(user
				.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user
				.getLoginPwd().getBytes("GBK")));

		// The record id comes from the remark itself rather than a separate argument.
		api.addParam("hbjlId", Base64.encode(remarkInfo
				.getHbjlId().toString().getBytes("GBK")));
		api.addParam("remarkInfoContent", Base64.encode(remarkInfo
				.getRemarkInfoContent().getBytes("GBK")));
		if (voiceFile != null) {
			// The file goes in as a raw File parameter, not Base64 text; the file-capable post is
			// used even when no file is attached.
			api.addParam("voiceFile", voiceFile);
		}
		int rs;
		JSONObject jsonResult = api.postFileBase64ForJsonResult("http://www.api.example/struts/api" + File.separator
				+ ACTION_HEALTH_REMARKADD, "GBK");

		rs = jsonResult.getIntValue("rs");
		if (500 == rs)
			throw new Exception("server Excepiton");
		else if (1 == rs)
			result = true;

		return result;
	}

}
