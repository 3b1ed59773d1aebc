/*
 * Plain Serializable bean for a category or a search request. It holds the category code, name and
 * image, the search words for content and title, and the reason the search screen was entered;
 * each is read and written directly with no checks.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

/**
 * 搜索条件/商品分类实体
 * 
 */
public class SeachType implements Serializable {

	/**
	 * Fixed at 1, so serialized objects still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String typeCode; // 分类编码
	private String typeName; // 分类名称
	private String showImg; // 分类图片
	private String context; // 搜索词
	private String searchTitle; // 标题搜索词
	private String actionType; // 进入搜索界面的原因

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getShowImg() {
		return showImg;
	}

	public void setShowImg(String showImg) {
		this.showImg = showImg;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getSearchTitle() {
		return searchTitle;
	}

	public void setSearchTitle(String searchTitle) {
		this.searchTitle = searchTitle;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

}
