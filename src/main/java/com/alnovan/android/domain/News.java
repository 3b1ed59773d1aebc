/*
 * One news item with id, title, type, image address and publish time, all Strings that are null
 * until set. Because createDate is text, sorting by it depends on its format.
 */
package com.alnovan.android.domain;

/**
 * 资讯实体
 * 
 */
public class News {

	/**
	 * Kept as a String, so ids compare with equals rather than ==.
	 */
	private String newsId; // 资讯Id
	private String newsTitle; // 标题
	private String newsType; // 资讯类型
	private String imgUrl; // 图片地址
	private String createDate; // 发布时间

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

}
