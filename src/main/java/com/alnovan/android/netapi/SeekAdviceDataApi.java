/*
 * Submits a new consultation, with optional picture files, and returns the reply's storeCnt. The
 * text fields, coordinates and optional store id go out as GBK bytes through Base64.encode. The
 * files are added as File parameters, and everything is sent with the file-capable post call.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.GuestAskForAdvice;
import com.alnovan.android.domain.User;

import java.io.File;

/**
 * 发送咨询信息
 *
 */
public class SeekAdviceDataApi extends JsonDataApi {

	/** 发送咨询action */
	private static final String ACTION_SEEKADVICE_ADD = "seekAdvice_add.do";

	/**
	 * 向服务器提交咨询请求
	 * 
	 * @param user
	 *            用户信息
	 * @param guestAskForAdvice
	 *            咨询的具体信息描述
	 * @param lng
	 *            对应的经度
	 * @param lat
	 *            对应的纬度
	 * @param drugStoresId
	 *            直接对某个药店进行咨询时，此ID不为空
	 * @return 服务器返回的storeCnt
	 * @throws Exception
	 *             异常
	 */
	public static int seekAdviceAdd(User user,
			GuestAskForAdvice guestAskForAdvice, double lng, double lat,
			Long drugStoresId) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName",
				Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd",
				Base64.encode(user.getLoginPwd().getBytes("GBK")));
		// The question, symptom, age, sex and remark getters must all return non-null strings; a
		// null value throws a NullPointerException before anything is sent.
		api.addParam("question",
				Base64.encode(guestAskForAdvice.getQuestion().getBytes("GBK")));
		api.addParam("symptom",
				Base64.encode(guestAskForAdvice.getSymptom().getBytes("GBK")));
		api.addParam("age",
				Base64.encode((guestAskForAdvice.getAge()).getBytes("GBK")));
		api.addParam("sex",
				Base64.encode(guestAskForAdvice.getSex().getBytes("GBK")));
		api.addParam("remark",
				Base64.encode(guestAskForAdvice.getRemark().getBytes("GBK")));
		// Coordinates are turned into text with String.valueOf; for example 30.5 becomes "30.5"
		// before encoding.
		api.addParam("longitude",
				Base64.encode(String.valueOf(lng).getBytes("GBK")));
		api.addParam("latitude",
				Base64.encode(String.valueOf(lat).getBytes("GBK")));
		// Without a store id the storeId parameter is left out entirely, not sent empty.
		if (drugStoresId != null) {
			api.addParam("storeId",
					Base64.encode(String.valueOf(drugStoresId).getBytes("GBK")));
		}
		// Each picture is added under the same picFiles name, one parameter per file, and the cast
		// requires every element to be a File.
		for (int i = 0; i < guestAskForAdvice.getPicFiles().size(); i++) {
			api.addParam("picFiles", (File) guestAskForAdvice.getPicFiles().get(i));
		}
		String apiCode = "http://www.shop.example/struts/api" + File.separator
				+ ACTION_SEEKADVICE_ADD;
		JSONObject jsonResult = api.postFileBase64ForJsonResult(apiCode, "GBK");
		int rs = jsonResult.getIntValue("rs");
		// storeCnt is read before the rs check and defaults to 0 when absent, so a failure code
		// other than 500 still returns a count, usually 0.
		int storeCnt = jsonResult.getIntValue("storeCnt");
		if (500 == rs) {
			throw new Exception("server Excepiton");
		}
		return storeCnt;
	}
}
