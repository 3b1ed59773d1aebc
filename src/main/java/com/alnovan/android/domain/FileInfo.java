/*
 * Pairs a stored file's Long id, null until set, with its address string; Order keeps a list of
 * these in fileInfoList.
 */
package com.alnovan.android.domain;

/**
 * 文件信息实体
 * 
 */
public class FileInfo {

	private Long fileId; // 文件Id
	private String fileUrl; // 文件地址

	public Long getFileId() {
		return fileId;
	}

	public void setFileId(Long fileId) {
		this.fileId = fileId;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

}
