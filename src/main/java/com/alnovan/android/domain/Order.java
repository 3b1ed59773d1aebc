/*
 * Order bean linking one store, its drug lines, delivery details and attachments. Attachments come
 * in three fields: fileInfoList for stored files, files for local File objects, and delFilesId for
 * ids of attachments to drop, so one object can carry additions and removals together. Unlike
 * Drug, Order is not Serializable, so it cannot be written with Java serialization as it stands.
 */
package com.alnovan.android.domain;

import java.io.File;
import java.util.List;

/**
 * 订单实体
 * 
 */
public class Order {

	/**
	 * Long wrapper that stays null until setOrderId runs.
	 */
	private Long orderId; // 订单Id
	private String orderNo; // 订单号
	/**
	 * orderState, takeWay and isGen are ints that default to 0 when unset, so 0 cannot be told
	 * apart from "not set".
	 */
	private int orderState; // 订单状态
	/**
	 * storeId and drugStores are independent; setting one does not update the other.
	 */
	private Long storeId; // 药店Id
	private DrugStores drugStores; // 药店
	/**
	 * drugList and orderDrugStr both describe the order's drugs, and nothing here keeps them
	 * consistent.
	 */
	private List<Drug> drugList; // 药品列表
	private String orderDrugStr; // 订单药品串
	/**
	 * addressId and address are separate fields set independently of each other.
	 */
	private String addressId; // 收货地址Id
	private String address; // 收货地址
	private String receiver; // 收货人
	private String tel; // 联系电话
	private String remark; // 备注
	private int takeWay; // 取药方式
	private int isGen; // 是否已生成
	private List<FileInfo> fileInfoList; // 附件列表
	private List<File> files; // 上传的文件
	/**
	 * A single String rather than a list, so callers build and split the ids themselves.
	 */
	private String delFilesId; // 删除的附件Id串

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public Long getStoreId() {
		return storeId;
	}

	public void setStoreId(Long storeId) {
		this.storeId = storeId;
	}

	public DrugStores getDrugStores() {
		return drugStores;
	}

	public void setDrugStores(DrugStores drugStores) {
		this.drugStores = drugStores;
	}

	public List<Drug> getDrugList() {
		return drugList;
	}

	public void setDrugList(List<Drug> drugList) {
		this.drugList = drugList;
	}

	public String getOrderDrugStr() {
		return orderDrugStr;
	}

	public void setOrderDrugStr(String orderDrugStr) {
		this.orderDrugStr = orderDrugStr;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getTakeWay() {
		return takeWay;
	}

	public void setTakeWay(int takeWay) {
		this.takeWay = takeWay;
	}

	public int getIsGen() {
		return isGen;
	}

	public void setIsGen(int isGen) {
		this.isGen = isGen;
	}

	public List<FileInfo> getFileInfoList() {
		return fileInfoList;
	}

	public void setFileInfoList(List<FileInfo> fileInfoList) {
		this.fileInfoList = fileInfoList;
	}

	public List<File> getFiles() {
		return files;
	}

	public void setFiles(List<File> files) {
		this.files = files;
	}

	public String getDelFilesId() {
		return delFilesId;
	}

	public void setDelFilesId(String delFilesId) {
		this.delFilesId = delFilesId;
	}

}
