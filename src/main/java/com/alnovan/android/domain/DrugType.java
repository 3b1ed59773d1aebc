/*
 * Category bean for one drug type: id, code, title, a description in context, and an image address
 * in showImg. Every field is a String and starts null.
 */
package com.alnovan.android.domain;

/**
 * 商品分类实体（首页分类）
 * 
 */
public class DrugType {

	private String id; // 分类Id
	private String code; // 分类编码
	private String title; // 分类名称
	/**
	 * A plain String despite its name; it has no link to Android's Context class.
	 */
	private String context; // 分类说明
	private String showImg; // 分类图片

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getShowImg() {
		return showImg;
	}

	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}

}
