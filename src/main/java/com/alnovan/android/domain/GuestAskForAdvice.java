/*
 * Consultation form with text fields for the question, symptom, sex, age and remark. Images travel
 * in two ways: local File objects in picFiles, and a directory address with a list of file names.
 * Being Serializable, the whole form, including both lists, can be passed on as one object.
 */
package com.alnovan.android.domain;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 咨询（问题单）实体
 * 
 */
public class GuestAskForAdvice implements Serializable {

	/**
	 * Pinned to 1 so the serial version stays fixed across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	private Long seekAdviceId; // 问题单Id
	private String question; // 问题
	private String symptom; // 症状
	/**
	 * Sex and age are Strings, so compare them as text, e.g. "1".equals(sex) rather than ==.
	 */
	private String sex; // 性别：男："1"，女："2"
	private String age; // 年龄
	private String remark; // 备注
	/**
	 * java.io.File is Serializable, so this list travels with the object, but each File only names
	 * a path on the local device.
	 */
	private List<File> picFiles; // 上传的图片文件
	/**
	 * imageUrl and imageNameList are independent fields; both stay null until set, and the getters
	 * return the stored references.
	 */
	private String imageUrl; // 图片所在目录的地址
	private List<String> imageNameList; // 图片文件名列表

	public Long getSeekAdviceId() {
		return seekAdviceId;
	}

	public void setSeekAdviceId(Long seekAdviceId) {
		this.seekAdviceId = seekAdviceId;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getSymptom() {
		return symptom;
	}

	public void setSymptom(String symptom) {
		this.symptom = symptom;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<File> getPicFiles() {
		return picFiles;
	}

	public void setPicFiles(List<File> picFiles) {
		this.picFiles = picFiles;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<String> getImageNameList() {
		return imageNameList;
	}

	public void setImageNameList(List<String> imageNameList) {
		this.imageNameList = imageNameList;
	}

}
