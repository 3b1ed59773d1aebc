/*
 * Holds one report's directory URL with a list of report file names and a list of report file IDs.
 * The setters keep the caller's list objects rather than copies, so later edits to those lists
 * show through the getters.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 送检报告实体
 * 
 */
public class ReportFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private String url; // 图片所在目录的地址
	private List<String> reportFiles; // 报告文件名列表
	private List<Long> reportFileIds; // 报告文件Id列表

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<String> getReportFiles() {
		return reportFiles;
	}

	public void setReportFiles(List<String> reportFiles) {
		this.reportFiles = reportFiles;
	}

	public List<Long> getReportFileIds() {
		return reportFileIds;
	}

	public void setReportFileIds(List<Long> reportFileIds) {
		this.reportFileIds = reportFileIds;
	}

}
