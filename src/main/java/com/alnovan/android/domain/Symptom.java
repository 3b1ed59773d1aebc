/*
 * Holds a symptom's ID, name and Float score. All three are boxed types that stay null until set,
 * and unlike several other beans in this package the class is not Serializable.
 */
package com.alnovan.android.domain;

/**
 * 症状实体
 * 
 */
public class Symptom {

	private Long symptomId; // 症状Id
	private String symptomName; // 症状名称
	private Float score; // 评分

	public Long getSymptomId() {
		return symptomId;
	}

	public void setSymptomId(Long symptomId) {
		this.symptomId = symptomId;
	}

	public String getSymptomName() {
		return symptomName;
	}

	public void setSymptomName(String symptomName) {
		this.symptomName = symptomName;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

}
