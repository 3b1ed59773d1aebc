/*
 * Serializable record of one remark, with text content, a voice URL, a type, a creation date and a
 * linked hbjlId. Dates stay as text, so any parsing or ordering is up to the caller.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

public class RemarkInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored copies readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 7382613323792581929L;
	private Long remarkInfoId;
	private String remarkInfoContent;
	private String voiceUrl;	
	private String remarkInfoType;
	private String createDate;	
	private Long hbjlId;
	public Long getRemarkInfoId() {
		return remarkInfoId;
	}
	public void setRemarkInfoId(Long remarkInfoId) {
		this.remarkInfoId = remarkInfoId;
	}
	public String getRemarkInfoContent() {
		return remarkInfoContent;
	}
	public void setRemarkInfoContent(String remarkInfoContent) {
		this.remarkInfoContent = remarkInfoContent;
	}
	public String getVoiceUrl() {
		return voiceUrl;
	}
	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}
	public String getRemarkInfoType() {
		return remarkInfoType;
	}
	public void setRemarkInfoType(String remarkInfoType) {
		this.remarkInfoType = remarkInfoType;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public Long getHbjlId() {
		return hbjlId;
	}
	public void setHbjlId(Long hbjlId) {
		this.hbjlId = hbjlId;
	}
	
}
