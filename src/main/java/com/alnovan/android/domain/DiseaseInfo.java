/*
 * Bean for one disease: its id, name and description, one linked symptom id and text, and the
 * drugs attached to it.
 */
package com.alnovan.android.domain;

import java.util.List;

/**
 * 疾病信息实体
 * 
 */
public class DiseaseInfo {

	/**
	 * Ids are kept as Strings, so they compare with equals rather than numerically or with ==.
	 */
	private String diseasesId; // 疾病Id
	private String diseasesName; // 疾病名称
	private String description; // 疾病描述
	private String diseaseSymptomId; // 症状Id
	private String diseaseSymptom; // 症状
	/**
	 * Null until set. getDrugList returns this same list, not a copy, so callers editing it modify
	 * the entity.
	 */
	private List<Drug> drugList; // 药品列表

	public String getDiseasesId() {
		return diseasesId;
	}

	public void setDiseasesId(String diseasesId) {
		this.diseasesId = diseasesId;
	}

	public String getDiseasesName() {
		return diseasesName;
	}

	public void setDiseasesName(String diseasesName) {
		this.diseasesName = diseasesName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDiseaseSymptomId() {
		return diseaseSymptomId;
	}

	public void setDiseaseSymptomId(String diseaseSymptomId) {
		this.diseaseSymptomId = diseaseSymptomId;
	}

	public String getDiseaseSymptom() {
		return diseaseSymptom;
	}

	public void setDiseaseSymptom(String diseaseSymptom) {
		this.diseaseSymptom = diseaseSymptom;
	}

	public List<Drug> getDrugList() {
		return drugList;
	}

	public void setDrugList(List<Drug> drugList) {
		this.drugList = drugList;
	}

}
