/*
 * Parses the raw string from the Alipay SDK. It splits the string on semicolons and keeps the
 * resultStatus and result values; memo is ignored.
 */
package com.alnovan.android.common.alipay;

/**
 * 支付宝返回的结果串：resultStatus={..};memo={..};result={..}
 * resultStatus：9000 支付成功，8000 等待确认，6001 用户取消，其他为失败
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	// key={value} 取出value
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between key={ and the last }. For example, resultStatus={9000} gives
		// 9000, and result={} gives an empty string.
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
