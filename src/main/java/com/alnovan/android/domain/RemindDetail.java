/*
 * Serializable entry for one reminder time and its drug text, both stored as plain strings. No
 * serialVersionUID is declared, so changing the fields changes the computed one.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

public class RemindDetail implements Serializable {
	private Long remindDetailId;
	private String remindTime;
	private String drugsStr;
	
	public Long getRemindDetailId() {
		return remindDetailId;
	}
	public void setRemindDetailId(Long remindDetailId) {
		this.remindDetailId = remindDetailId;
	}
	public String getRemindTime() {
		return remindTime;
	}
	public void setRemindTime(String remindTime) {
		this.remindTime = remindTime;
	}
	public String getDrugsStr() {
		return drugsStr;
	}
	public void setDrugsStr(String drugsStr) {
		this.drugsStr = drugsStr;
	}
}
