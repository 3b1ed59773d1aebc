/*
 * Starts an Alipay payment. pay builds the order string with getOrderInfo, runs PayTask.pay on a
 * new thread, and sends the raw result to the caller's handler for PayResult to parse.
 */
package com.alnovan.android.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：按订单和支付单拼出订单信息，在子线程里调起支付，
 * 把支付宝返回的原始结果串（msg.obj）以what=9999发给handler，由PayResult解析
 */
public class PayUtil {
	/**
	 * The what value the caller's handler checks to recognise the payment result.
	 */
	private static final int SDK_PAY_FLAG = 9999;

	/**
	 * @param orderId 订单ID
	 * @param feeMoney 支付金额（元）
	 * @param feeId 支付单ID，作为商户交易号
	 */
	public void pay(String orderId, String feeMoney, String feeId, final Activity activity, final Handler handler) {
		final String orderInfo = getOrderInfo(orderId, feeMoney, feeId);
		new Thread() {
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Handled on the handler's own thread, so the result can update the UI when the
				// handler was made on the main looper.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private String getOrderInfo(String orderId, String feeMoney, String feeId) {
		// Joins key="value" pairs with &. For example, feeId F1 and feeMoney 0.01 give
		// out_trade_no="F1" ... &total_fee="0.01". The order id appears only in the subject and
		// body text.
		String orderInfo = "out_trade_no=\"" + feeId + "\"";
		orderInfo += "&subject=\"订单" + orderId + "\"";
		orderInfo += "&body=\"订单" + orderId + "的药品\"";
		orderInfo += "&total_fee=\"" + feeMoney + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}
}
