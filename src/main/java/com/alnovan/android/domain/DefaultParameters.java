/*
 * Plain holder of default reminder settings tied to a Patient: three dinner times, an interval,
 * and a remind way with its value, all kept as strings. Setters store values unchanged, and
 * nothing here parses or checks their format.
 */
package com.alnovan.android.domain;

public class DefaultParameters {
	/**
	 * Every field starts null until set, and each getter returns exactly what was last set.
	 */
	private Patient patient;
	private String firstDinnerTime;
	private String secDinnerTime;
	private String thirdDinnerTime;
	private String interval;
	private String remindWay;
	/**
	 * Kept alongside remindWay; nothing here keeps the two consistent.
	 */
	private String remindWayVal;

	public Patient getPatient() {
		return patient;
	}

	public void setPatient(Patient patient) {
		this.patient = patient;
	}

	public String getFirstDinnerTime() {
		return firstDinnerTime;
	}

	public void setFirstDinnerTime(String firstDinnerTime) {
		this.firstDinnerTime = firstDinnerTime;
	}

	public String getSecDinnerTime() {
		return secDinnerTime;
	}

	public void setSecDinnerTime(String secDinnerTime) {
		this.secDinnerTime = secDinnerTime;
	}

	public String getThirdDinnerTime() {
		return thirdDinnerTime;
	}

	public void setThirdDinnerTime(String thirdDinnerTime) {
		this.thirdDinnerTime = thirdDinnerTime;
	}

	public String getInterval() {
		return interval;
	}

	public void setInterval(String interval) {
		this.interval = interval;
	}

	public String getRemindWay() {
		return remindWay;
	}

	public void setRemindWay(String remindWay) {
		this.remindWay = remindWay;
	}

	public String getRemindWayVal() {
		return remindWayVal;
	}

	public void setRemindWayVal(String remindWayVal) {
		this.remindWayVal = remindWayVal;
	}
}
