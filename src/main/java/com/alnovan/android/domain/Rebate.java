/*
 * Plain holder for one rebate record with its id, date text, amount, validity date and an end
 * flag. It is not Serializable, so it cannot be put directly into a serialized bundle the way the
 * other domain objects can.
 */
package com.alnovan.android.domain;

public class Rebate {
	private long rebateId;
	private String date;
	private float rebateMoney;
	private String validDate;
	/**
	 * A primitive int, so an unset flag reads as 0.
	 */
	private int isEnd;

	public int getIsEnd() {
		return isEnd;
	}

	public void setIsEnd(int isEnd) {
		this.isEnd = isEnd;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public long getRebateId() {
		return rebateId;
	}

	public void setRebateId(long rebateId) {
		this.rebateId = rebateId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public float getRebateMoney() {
		return rebateMoney;
	}

	public void setRebateMoney(float rebateMoney) {
		this.rebateMoney = rebateMoney;
	}
}
