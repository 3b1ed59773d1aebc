/*
 * One disease category with its id, name and the DiseaseInfo entries filed under it. It forms the
 * top of a category → disease → drug tree.
 */
package com.alnovan.android.domain;

import java.util.List;

/**
 * 疾病分类实体
 * 
 */
public class DiseaseType {

	private String diseaseTypeId; // 分类Id
	private String diseaseTypeName; // 分类名称
	/**
	 * Null until setDiseaseInfoList is called; the getter returns this list itself.
	 */
	private List<DiseaseInfo> diseaseInfoList; // 该分类下的疾病列表

	public String getDiseaseTypeId() {
		return diseaseTypeId;
	}

	public void setDiseaseTypeId(String diseaseTypeId) {
		this.diseaseTypeId = diseaseTypeId;
	}

	public String getDiseaseTypeName() {
		return diseaseTypeName;
	}

	public void setDiseaseTypeName(String diseaseTypeName) {
		this.diseaseTypeName = diseaseTypeName;
	}

	public List<DiseaseInfo> getDiseaseInfoList() {
		return diseaseInfoList;
	}

	public void setDiseaseInfoList(List<DiseaseInfo> diseaseInfoList) {
		this.diseaseInfoList = diseaseInfoList;
	}

}
