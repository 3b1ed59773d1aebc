/*
 * Serializable holder for one order's evaluation: the order id, a level with text, an average
 * level and two separate scores for delivery and for the drugs. It has no logic; the accessors
 * read and write the fields directly.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

public class OrderInfoEvaluation  implements Serializable {
	/**
	 * 版本号
	 */
	private static final long serialVersionUID = 1L;
	private String orderId;
	private Integer evalLevel;
	private String evalContent;
	/**
	 * The average is kept as a String while the single level is an Integer, so callers convert it
	 * themselves.
	 */
	private String avgEvalLevel;
	private Double sendmarking;//送药评分
	private Double drugsmarking;//药品评分
	
	
	
	
	public Double getDrugsmarking() {
		return drugsmarking;
	}
	public void setDrugsmarking(Double drugsmarking) {
		this.drugsmarking = drugsmarking;
	}
	public Double getSendmarking() {
		return sendmarking;
	}
	public void setSendmarking(Double sendmarking) {
		this.sendmarking = sendmarking;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public Integer getEvalLevel() {
		return evalLevel;
	}
	public void setEvalLevel(Integer evalLevel) {
		this.evalLevel = evalLevel;
	}
	public String getEvalContent() {
		return evalContent;
	}
	public void setEvalContent(String evalContent) {
		this.evalContent = evalContent;
	}
	public String getAvgEvalLevel() {
		return avgEvalLevel;
	}
	public void setAvgEvalLevel(String avgEvalLevel) {
		this.avgEvalLevel = avgEvalLevel;
	}
	/**
	 * Static accessor for the fixed serial version id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	

}
