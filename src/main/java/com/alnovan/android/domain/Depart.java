/*
 * Groups checkItemList entries under one department name in a checkup report. getCheckItemList
 * returns the stored list itself, so changes made through it alter this object.
 */
package com.alnovan.android.domain;

import java.util.List;

/**
 * 体检报告科室实体
 * 
 */
public class Depart {

	private String departName; // 科室名称
	private List<CheckItem> checkItemList; // 检查项目列表

	public String getDepartName() {
		return departName;
	}

	public void setDepartName(String departName) {
		this.departName = departName;
	}

	public List<CheckItem> getCheckItemList() {
		return checkItemList;
	}

	public void setCheckItemList(List<CheckItem> checkItemList) {
		this.checkItemList = checkItemList;
	}

}
