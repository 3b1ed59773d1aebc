/*
 * Sends a user feedback form to the site's user_feedback action and returns the server's integer
 * rs status. Content and email go as Base64 of their GBK bytes, and the mobile field is always
 * sent but holds no number.
 */
package com.alnovan.android.netapi;

import com.alibaba.fastjson.JSONObject;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.Base64;
import com.alnovan.android.domain.FeedBack;

import java.io.File;

public class FeedBackDateApi extends JsonDataApi {
	private static final String ACTION_NAME = "user_feedback.do";

	/**
	 * Returns rs as given, or 0 when the reply lacks it; a null content or email, or any request
	 * failure, reaches the caller as an exception.
	 */
	public static int postFeedBackDate(FeedBack feedBack) throws Exception {
		try {
			JsonDataApi api = JsonDataApi.getInstance();

			api.addParam("feedback.content", Base64.encode(feedBack
					.getContent().getBytes("GBK")));
			api.addParam("feedback.email",    Base64.encode(feedBack
					.getEmail().getBytes("GBK")));
			api.addParam("feedback.mobile", Base64.encode(""
					.getBytes("GBK")));

			JSONObject jsonResult = api.postBase64ForJsonResult(
					AppConstant.uyaoWebSite + File.separator + ACTION_NAME, "GBK");
			return jsonResult.getIntValue("rs");
		} catch (Exception e) {
			throw e;
		}
	}
}
