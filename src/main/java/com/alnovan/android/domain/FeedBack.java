/*
 * Two-field bean carrying the text and the reply email of a feedback submission; both start null
 * until their setters run.
 */
package com.alnovan.android.domain;

/**
 * 意见反馈实体
 * 
 */
public class FeedBack {

	private String content; // 反馈内容
	private String email; // 联系邮箱

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

}
