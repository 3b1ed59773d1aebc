/*
 * Record of an out-of-stock request: who asked, at which store, for which product, with a remark,
 * its status, the store's reply with its time, and attached images. All scalar fields are Strings,
 * including ids, status and dates, so the object holds values as received and leaves parsing to
 * callers. Serializing the record also serializes oosRecordImgList, which requires OosRecordImg to
 * be serializable as well.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 缺货登记（问药）实体
 * 
 */
public class OosRecord implements Serializable {

	/**
	 * Pinned to 1 so the serial version stays fixed across recompiles.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Ids are Strings here, while Order uses Long ids, so converting between the two needs
	 * parsing.
	 */
	private String oosRecordId; // 登记Id
	private String userId; // 用户Id
	private String storeId; // 药店Id
	private String storeName; // 药店名称
	private String productName; // 商品名称
	private String remark; // 备注
	/**
	 * A String, unlike the int status in Drug and Remind, so compare it with equals.
	 */
	private String status; // 状态
	private String createDate; // 登记时间
	/**
	 * Reply fields stay null until a reply is set.
	 */
	private String replyContent; // 回复内容
	private String replyDate; // 回复时间
	/**
	 * getOosRecordImgList returns this list itself, not a copy.
	 */
	private List<OosRecordImg> oosRecordImgList; // 图片列表

	public String getOosRecordId() {
		return oosRecordId;
	}

	public void setOosRecordId(String oosRecordId) {
		this.oosRecordId = oosRecordId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyDate() {
		return replyDate;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public List<OosRecordImg> getOosRecordImgList() {
		return oosRecordImgList;
	}

	public void setOosRecordImgList(List<OosRecordImg> oosRecordImgList) {
		this.oosRecordImgList = oosRecordImgList;
	}

}
