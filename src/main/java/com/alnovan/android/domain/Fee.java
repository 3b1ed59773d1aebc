/*
 * Pairs a status code and message with the order id, fee id and amount owed. One object therefore
 * reports both whether the request worked and what must be paid.
 */
package com.alnovan.android.domain;

/**
 * 订单费用实体
 * 
 */
public class Fee {

	private int result; // 返回结果：1为成功
	private String message; // 提示信息
	private long orderId; // 订单Id
	private long feeId; // 费用Id
	/**
	 * A double, so amounts are binary floating point. Values such as 0.1 are not exact, and sums
	 * may need rounding before they are shown.
	 */
	private double feeMoney; // 应付金额

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getFeeId() {
		return feeId;
	}

	public void setFeeId(long feeId) {
		this.feeId = feeId;
	}

	public double getFeeMoney() {
		return feeMoney;
	}

	public void setFeeMoney(double feeMoney) {
		this.feeMoney = feeMoney;
	}

}
