/*
 * Plain bean for one pharmacy comment: author, text, creation time as a String, and a numeric
 * score, each set through its own setter.
 */
package com.alnovan.android.domain;

/**
 * 药店评论实体
 * 
 */
public class Common {

	private Long commentId; // 评论Id
	private String loginName; // 评论人
	private String commentContent; // 评论内容
	private String createDate; // 评论时间
	/**
	 * Primitive float, so an unset score reads 0.0 rather than null.
	 */
	private float score; // 评分

	public Long getCommentId() {
		return commentId;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

}
