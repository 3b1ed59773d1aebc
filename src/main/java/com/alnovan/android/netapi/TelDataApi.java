/*
 * Requests a phone callback for a drug store. The request carries the user's credentials, store
 * id, object type, callback type and optional phone number, each as GBK bytes through
 * Base64.encode. The five-argument form returns the reply's raw rs and throws on 500. The
 * four-argument overload calls it with a null number and reduces rs to a boolean.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.Base64;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.User;

import java.io.File;

/**
 * 电话接口API
 * 
 *
 */
public class TelDataApi extends JsonDataApi {

	/** 请求回拨电话action */
	private static final String ACTION_SEEKADVICE_ADD = "tel_askCallBack.do";

	/**
	 * 请求回拨电话
	 * 
	 * @param user
	 *            回拨电话的用户信息
	 * @param drugStoreId
	 *            药店id
	 * @param objectType
	 * @param telphoneType
	 *            电话回拨的方式
	 * @param phoneNum
	 *            回拨的电话号码，为空时不提交
	 * @return 服务器返回的rs
	 * @throws Exception
	 */
	public static int askCallBack(User user, String drugStoreId, int objectType, int telphoneType, String phoneNum) throws Exception {
		JsonDataApi api = JsonDataApi.getInstance();
		api.addParam("user.loginName", Base64.encode(user.getLoginName().getBytes("GBK")));
		api.addParam("user.loginPwd", Base64.encode(user.getLoginPwd().getBytes("GBK")));
		api.addParam("drugStoreId", Base64.encode(drugStoreId.getBytes("GBK")));
		api.addParam("objectType", Base64.encode(String.valueOf(objectType).getBytes("GBK")));
		api.addParam("telphoneType", Base64.encode(String.valueOf(telphoneType).getBytes("GBK")));
		// The number is added only when StringUtil.isEmpty says it is not empty, so a blank number
		// leaves the parameter out.
		if (!StringUtil.isEmpty(phoneNum)) {
			api.addParam("phoneNum", Base64.encode(String.valueOf(phoneNum).getBytes("GBK")));
		}
		String apiCode = "http://www.shop.example/struts/api" + File.separator + ACTION_SEEKADVICE_ADD;
		JSONObject jsonResult = api.postBase64ForJsonResult(apiCode, "GBK");
		// A missing rs reads as 0 and is returned, not thrown.
		int rs = jsonResult.getIntValue("rs");
		if (500 == rs) {
			throw new Exception("server Excepiton");
		} else {
			return rs;
		}
	}

	/**
	 * 请求回拨电话，不提交回拨号码
	 * 
	 * @param user
	 *            请求回拨的用户身份信息
	 * @param drugStoreId
	 *            药店id
	 * @param objectType
	 * @param telphoneType
	 *            电话回拨的方式
	 * @return 请求是否成功
	 * @throws Exception
	 */
	public static boolean askCallBack(User user, String drugStoreId, int objectType, int telphoneType) throws Exception {
		// Gives true only for rs 1; for example rs 0 gives false, and 500 throws from the called
		// method.
		return 1 == askCallBack(user, drugStoreId, objectType, telphoneType, null);
	}

}
