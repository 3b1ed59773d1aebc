/*
 * Holds either a key/value configuration pair or the details of a version update in one mutable
 * bean. Every field is a String, so the version code and the forced-update flag arrive as text and
 * callers must parse them before comparing.
 */
package com.alnovan.android.domain;

/**
 * 客户端配置信息（键值对）及版本更新信息实体
 * 
 */
public class AppStoreInfo {

	private String key; // 键
	private String value; // 值
	private String verCode; // 最新版本号
	private String verFilePah; // 安装包下载地址
	private String changeInfo; // 更新说明
	private String must; // 是否强制更新

	/**
	 * Leaves all six fields null until setters fill them.
	 */
	public AppStoreInfo() {
	}

	/**
	 * Sets only key and value; the four update fields stay null.
	 */
	public AppStoreInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

	public String getVerFilePah() {
		return verFilePah;
	}

	public void setVerFilePah(String verFilePah) {
		this.verFilePah = verFilePah;
	}

	public String getChangeInfo() {
		return changeInfo;
	}

	public void setChangeInfo(String changeInfo) {
		this.changeInfo = changeInfo;
	}

	public String getMust() {
		return must;
	}

	public void setMust(String must) {
		this.must = must;
	}

}
