/*
 * Describes one home-page carousel item: a type that decides what title holds, an image address,
 * start and end dates as Strings, and the ImageView that displays it.
 */
package com.alnovan.android.domain;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * 首页滚动图片信息实体
 * 
 */
public class IndexMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private String type; // 类型
	private String title; // 标题（按类型存放搜索词、药品Id等）
	private String imageUrl; // 图片地址
	private String startDate; // 开始时间
	private String endDate; // 结束时间
	/**
	 * transient keeps the Android view out of Java serialization, since ImageView is not
	 * Serializable. After deserialization this field is null and must be set again with
	 * setImageView.
	 */
	private transient ImageView imageView; // 显示该图片的视图（不序列化）

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

}
