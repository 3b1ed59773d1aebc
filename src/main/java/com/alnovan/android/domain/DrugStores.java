package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 药店信息实体
 * 
 */
public class DrugStores implements Serializable {

	private static final long serialVersionUID = -5879482025178394712L;
	private Long storesId; // 药店Id
	private String storeName; // 药店名称
	private String price; // 价格
	private String addr;
	private Double lng;
	private Double lat;
	private String tel;
	private int isCol;
	private String content;
	private int orderDrugCnt;
	private int commonsCnt;// 药店评论计数
	private String senderMoney;
	private Double orderAmount;
	private String remark;
	private List<DrugStoreOrder> drugStoreOrder;
	private int totalCnt;
	private String orderId;
	private int isAccept = 0;
	private String rebate;

	/**
	 * 复制指定的参数
	 */
	@Override
	public DrugStores clone() {
		DrugStores newDs = new DrugStores();
		newDs.setAddr(this.addr);
		newDs.setCommonsCnt(this.commonsCnt);
		newDs.setContent(this.content);
		newDs.setStoreName(this.storeName);
		newDs.setDrugStoreOrder(this.drugStoreOrder);
		newDs.setStoresId(this.storesId);
		newDs.setIsAccept(this.isAccept);
		newDs.setIsCol(this.isCol);
		newDs.setLat(this.lat);
		newDs.setLng(this.lng);
		newDs.setOrderAmount(this.orderAmount);
		newDs.setOrderDrugCnt(this.orderDrugCnt);
		newDs.setPrice(this.price);
		newDs.setRebate(this.rebate);
		newDs.setSenderMoney(this.senderMoney);
		newDs.setTel(this.tel);
		newDs.setTotalCnt(this.totalCnt);
		return newDs;
	}

	/**
	 * @return the rebate
	 */
	public String getRebate() {
		return rebate;
	}

	/**
	 * @param rebate
	 *            the rebate to set
	 */
	public void setRebate(String rebate) {
		this.rebate = rebate;
	}

	/**
	 * @return the isAccept
	 */
	public int getIsAccept() {
		return isAccept;
	}

	/**
	 * @param isAccept
	 *            the isAccept to set
	 */
	public void setIsAccept(int isAccept) {
		this.isAccept = isAccept;
	}

	/**
	 * @param totalCnt
	 *            the totalCnt to set
	 */
	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}

	/**
	 * @return the totalCnt
	 */
	public int getTotalCnt() {
		return totalCnt;
	}

	/**
	 * @param drugStoreOrder
	 *            the drugStoreOrder to set
	 */
	public void setDrugStoreOrder(List<DrugStoreOrder> drugStoreOrder) {
		this.drugStoreOrder = drugStoreOrder;
	}

	/**
	 * @return the drugStoreOrder
	 */
	public List<DrugStoreOrder> getDrugStoreOrder() {
		return drugStoreOrder;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public Long getStoresId() {
		return storesId;
	}

	public void setStoresId(Long drugStoresId) {
		this.storesId = drugStoresId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String drugStoreName) {
		this.storeName = drugStoreName;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the addr
	 */
	public String getAddr() {
		return addr;
	}

	/**
	 * @param addr
	 *            the addr to set
	 */
	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * @return the lng
	 */
	public Double getLng() {
		return lng;
	}

	/**
	 * @param lng
	 *            the lng to set
	 */
	public void setLng(Double lng) {
		this.lng = lng;
	}

	/**
	 * @return the lat
	 */
	public Double getLat() {
		return lat;
	}

	/**
	 * @param lat
	 *            the lat to set
	 */
	public void setLat(Double lat) {
		this.lat = lat;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * @return the isCol
	 */
	public int getIsCol() {
		return isCol;
	}

	/**
	 * @param isCol
	 *            the isCol to set
	 */
	public void setIsCol(int isCol) {
		this.isCol = isCol;
	}

	/**
	 * @return the orderDrugCnt
	 */
	public int getOrderDrugCnt() {
		return orderDrugCnt;
	}

	/**
	 * @param orderDrugCnt
	 *            the orderDrugCnt to set
	 */
	public void setOrderDrugCnt(int orderDrugCnt) {
		this.orderDrugCnt = orderDrugCnt;
	}

	/**
	 * @return the commonsCnt
	 */
	public int getCommonsCnt() {
		return commonsCnt;
	}

	/**
	 * @param commonsCnt
	 *            the commonsCnt to set
	 */
	public void setCommonsCnt(int commonsCnt) {
		this.commonsCnt = commonsCnt;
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
	 * @return the orderAmount
	 */
	public Double getOrderAmount() {
		return orderAmount;
	}

	/**
	 * @param orderAmount
	 *            the orderAmount to set
	 */
	public void setOrderAmount(Double orderAmount) {
		this.orderAmount = orderAmount;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * @param remark
	 *            the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
