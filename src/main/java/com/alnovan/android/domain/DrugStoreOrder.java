package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息
 * 
 */
public class DrugStoreOrder implements Serializable {

	private String orderNo; // 订单号
	private int orderType; // 处方单：1，药品订单：2
	private String orderState; // 订单状态
	private String statusRemark;// 订单状态备注
	private String content; // 订单内容(用药详情)
	private Long orderId; // 订单id
	private String createDate; // 申报时间
	private String drugStoreName; // 药店名称
	private List<Drug> drugList; // 药品/药店列表
	private float score; // 评分
	private String payState; // 支付状态
	private String confirmMoney; // 总价
	private String addressId; // 收货地址id
	private String address; // 收货地址
	private String mobile; // 联系电话
	private String userName; // 收货人
	private String orderNote; // 订单说明
	private String statusName;// 订单状态
	private String drugStoreId;
	private String senderId;
	private String senderName;
	private String senderMobile;
	private String barCodeFile;
	private String sureMoney;
	private String senderMoney;
	private String payMoney;
	private String payType;
	private String favMoney;// 优惠金额
	private String returnMoney;// 返现金额
	private String avgEvalLevel;
	private String rejectReason; // 驳回原因
	private List<Drug> drugsReturn;
	private int isSHowAllDrug = 0;// 标示是否显示所有药品信息,默认为：0 不显示，1：显示

	public List<Drug> getDrugsReturn() {
		return drugsReturn;
	}

	public void setDrugsReturn(List<Drug> drugsReturn) {
		this.drugsReturn = drugsReturn;
	}

	public String getAvgEvalLevel() {
		return avgEvalLevel;
	}

	public void setAvgEvalLevel(String avgEvalLevel) {
		this.avgEvalLevel = avgEvalLevel;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getStatusRemark() {
		return statusRemark;
	}

	public void setStatusRemark(String statusRemark) {
		this.statusRemark = statusRemark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setOrderType(int orderType) {
		this.orderType = orderType;
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setDrugList(List<Drug> drugList) {
		this.drugList = drugList;
	}

	public List<Drug> getDrugList() {
		return drugList;
	}

	public void setDrugStoreName(String drugStoreName) {
		this.drugStoreName = drugStoreName;
	}

	public String getDrugStoreName() {
		return drugStoreName;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public Long getOrderId() {
		return orderId;
	}

	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @param score
	 *            the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}

	/**
	 * @return the payState
	 */
	public String getPayState() {
		return payState;
	}

	/**
	 * @param payState
	 *            the payState to set
	 */
	public void setPayState(String payState) {
		this.payState = payState;
	}

	/**
	 * @return the confirmMoney
	 */
	public String getConfirmMoney() {
		return confirmMoney;
	}

	/**
	 * @param confirmMoney
	 *            the confirmMoney to set
	 */
	public void setConfirmMoney(String confirmMoney) {
		this.confirmMoney = confirmMoney;
	}

	/**
	 * @return the addressId
	 */
	public String getAddressId() {
		return addressId;
	}

	/**
	 * @param addressId
	 *            the addressId to set
	 */
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the orderNote
	 */
	public String getOrderNote() {
		return orderNote;
	}

	/**
	 * @param orderNote
	 *            the orderNote to set
	 */
	public void setOrderNote(String orderNote) {
		this.orderNote = orderNote;
	}

	/**
	 * @return the statusName
	 */
	public String getStatusName() {
		return statusName;
	}

	/**
	 * @param statusName
	 *            the statusName to set
	 */
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	/**
	 * @return the drugStoreId
	 */
	public String getDrugStoreId() {
		return drugStoreId;
	}

	/**
	 * @param drugStoreId
	 *            the drugStoreId to set
	 */
	public void setDrugStoreId(String drugStoreId) {
		this.drugStoreId = drugStoreId;
	}

	/**
	 * @return the senderId
	 */
	public String getSenderId() {
		return senderId;
	}

	/**
	 * @param senderId
	 *            the senderId to set
	 */
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	/**
	 * @return the senderName
	 */
	public String getSenderName() {
		return senderName;
	}

	/**
	 * @param senderName
	 *            the senderName to set
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	/**
	 * @return the senderMobile
	 */
	public String getSenderMobile() {
		return senderMobile;
	}

	/**
	 * @param senderMobile
	 *            the senderMobile to set
	 */
	public void setSenderMobile(String senderMobile) {
		this.senderMobile = senderMobile;
	}

	/**
	 * @return the barCodeFile
	 */
	public String getBarCodeFile() {
		return barCodeFile;
	}

	/**
	 * @param barCodeFile
	 *            the barCodeFile to set
	 */
	public void setBarCodeFile(String barCodeFile) {
		this.barCodeFile = barCodeFile;
	}

	/**
	 * @return the sureMoney
	 */
	public String getSureMoney() {
		return sureMoney;
	}

	/**
	 * @param sureMoney
	 *            the sureMoney to set
	 */
	public void setSureMoney(String sureMoney) {
		this.sureMoney = sureMoney;
	}

	/**
	 * @return the senderMoney
	 */
	public String getSenderMoney() {
		return senderMoney;
	}

	/**
	 * @param senderMoney
	 *            the senderMoney to set
	 */
	public void setSenderMoney(String senderMoney) {
		this.senderMoney = senderMoney;
	}

	/**
	 * @return the payMoney
	 */
	public String getPayMoney() {
		return payMoney;
	}

	/**
	 * @param payMoney
	 *            the payMoney to set
	 */
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getFavMoney() {
		return favMoney;
	}

	public void setFavMoney(String favMoney) {
		this.favMoney = favMoney;
	}

	public String getReturnMoney() {
		return returnMoney;
	}

	public void setReturnMoney(String returnMoney) {
		this.returnMoney = returnMoney;
	}

	public int getIsSHowAllDrug() {
		return isSHowAllDrug;
	}

	public void setIsSHowAllDrug(int isSHowAllDrug) {
		this.isSHowAllDrug = isSHowAllDrug;
	}
}
