/*
 * Holds one indicator entry of a test report as a key and value pair, both stored as plain
 * strings.
 */
package com.alnovan.android.domain;

/**
 * 送检报告Eachinfo对象
 * 
 */
public class EachInfo {

	private String infoKey; // 指标名称(key)
	private String infoVal; // 指标值(value)

	public String getInfoKey() {
		return infoKey;
	}

	public void setInfoKey(String infoKey) {
		this.infoKey = infoKey;
	}

	public String getInfoVal() {
		return infoVal;
	}

	public void setInfoVal(String infoVal) {
		this.infoVal = infoVal;
	}
}
