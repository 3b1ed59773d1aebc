/*
 * Holds one section of a submitted test report: the section name, its reference value and a list
 * of EachInfo key/value entries. The fields are only stored and returned, with no checks.
 */
package com.alnovan.android.domain;

import java.util.List;

/**
 * 送检报告样本信息
 * 
 */
public class CheckItem {

	private String checkItemName; // 检查项(体检/血液等)
	private List<EachInfo> eachInfoList; // eachInfo列表
	private String refValue; // 参考值

	public String getCheckItemName() {
		return checkItemName;
	}

	public void setCheckItemName(String checkItemName) {
		this.checkItemName = checkItemName;
	}

	public List<EachInfo> getEachInfoList() {
		return eachInfoList;
	}

	public void setEachInfoList(List<EachInfo> eachInfoList) {
		this.eachInfoList = eachInfoList;
	}

	public String getRefValue() {
		return refValue;
	}

	public void setRefValue(String refValue) {
		this.refValue = refValue;
	}
}
