/*
 * Serializable holder for one checkup report. It keeps a Long id, null until set, plus the address
 * of an image directory and the names of the images in it.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 体检报告实体
 * 
 */
public class MedicalReport implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long medicalReportId; // 报告Id
	private String url; // 图片所在目录的地址
	/**
	 * getFileNames returns this list itself, so edits through it change the report.
	 */
	private List<String> fileNames; // 图片文件名列表

	public Long getMedicalReportId() {
		return medicalReportId;
	}

	public void setMedicalReportId(Long medicalReportId) {
		this.medicalReportId = medicalReportId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getFileNames() {
		return fileNames;
	}

	public void setFileNames(List<String> fileNames) {
		this.fileNames = fileNames;
	}

}
