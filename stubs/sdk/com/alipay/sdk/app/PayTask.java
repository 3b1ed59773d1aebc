/*
 * Stand-in for the Alipay SDK's PayTask (billing, not served by any registry). There is no Alipay
 * app or server behind it: pay() answers "6001" (the user cancelled, so not paid) in Alipay's raw
 * result form, unless a test's own call to setPaid(true) makes it answer "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Used only by tests: the next payments answer paid (true) or cancelled (false). */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
