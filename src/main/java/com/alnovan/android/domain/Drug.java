/*
 * Mutable, Serializable bean whose fields span catalogue details, store data, promotions, cart
 * figures, order-line values and price-inquiry replies. A given instance need not have every field
 * set: object and String fields read null until their setter runs, and the int and boolean ones
 * read 0 or false. Serializing a Drug also serializes drugimgList, drugStoresList,
 * replyForAskOfDrugPrices and otherParam, so their element types and the Map implementation chosen
 * must be serializable too.
 */
package com.alnovan.android.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 药品信息实体
 * 
 */
public class Drug implements Serializable {

	/**
	 * Pinned to 1, so the serial version does not change when the class is recompiled. Keeping
	 * stored data readable after field changes is then up to whoever changes the fields.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Long wrapper that is null until setDrugId runs, so unboxing it to long before then throws
	 * NullPointerException.
	 */
	private Long drugId; // 药品Id
	private String drugName; // 药品名称
	private String genericName; // 通用名
	/**
	 * A single image address kept beside drugimgList. The two are separate fields, and setting one
	 * does not fill the other.
	 */
	private String drugImg; // 药品图片
	private List<String> drugimgList; // 药品图片列表
	private String drugRemark; // 药品说明
	private String drugInstruct; // 说明书
	private String producer; // 生产厂家
	private String specifications; // 规格
	private String effect; // 功效
	private String cfType; // 处方类型
	/**
	 * isRX and isMHJ are ints tested against 1, not booleans; an instance built without setting
	 * them reads 0.
	 */
	private int isRX; // 是否处方药：是：1
	private int isMHJ; // 是否麻黄碱类：是：1
	/**
	 * Integer wrapper, so an unset limit is null and distinct from an explicit 0. Auto-unboxing a
	 * null limit into int throws NullPointerException.
	 */
	private Integer limitNum; // 限购数量
	private String typeId; // 分类Id
	private String typeCode; // 分类编码
	/**
	 * Prices are Strings, so computing with them needs parsing first, e.g. new
	 * BigDecimal("12.50"). A null or non-numeric value fails at that step, not here.
	 */
	private String salePrice; // 售价
	private String salePriceOld; // 原价
	private String promoId; // 促销Id
	private String promoType; // 促销类型
	private String promoRemark; // 促销说明
	/**
	 * Store data appears three ways: the single id/name/address/phone fields, drugStoresIds as one
	 * string, and drugStoresList. Nothing here keeps them consistent.
	 */
	private String drugStoreId; // 药店Id
	private String drugStoreName; // 药店名称
	private String drugStore; // 药店
	private String drugStoresIds; // 药店Id串（逗号分隔）
	private String storeAddress; // 药店地址
	private String storeMobile; // 药店电话
	private List<DrugStores> drugStoresList; // 药店列表
	/**
	 * Counts are mixed: caseCnt and casePersonCntValue are Strings, while commonsCnt is an int
	 * that defaults to 0.
	 */
	private String caseCnt; // 病例数
	private String casePersonCntValue; // 病例人数
	private int commonsCnt; // 评论数
	/**
	 * Both flags default to 0, so an unset flag cannot be told apart from one set to 0.
	 */
	private int isFavorite; // 是否已收藏：是：1
	private int isComment; // 是否已评价：是：1
	private String cartId; // 购物车Id
	/**
	 * Cart fields mix types: cartAmount and totalMoney are Strings and totalAmount is an int.
	 * Convert before comparing a line amount with the total.
	 */
	private String cartAmount; // 购物车中该药品的数量
	private int totalAmount; // 购物车药品总数
	private String totalMoney; // 购物车总金额
	private Long orderItemId; // 订单明细Id
	/**
	 * cnt is a primitive count defaulting to 0, while money stays a String.
	 */
	private int cnt; // 数量
	private String money; // 金额
	private int status; // 状态
	/**
	 * Integer, unlike the int counts above, so this one can be null.
	 */
	private Integer totalCnt; // 总条数
	/**
	 * getReplyForAskOfDrugPrices hands back this same list, so changes made through it alter the
	 * Drug.
	 */
	private List<ReplyForAskOfDrugPrice> replyForAskOfDrugPrices; // 询价回复列表
	/**
	 * Declared as the Map interface, so the implementation that is set decides key ordering and
	 * whether serialization succeeds.
	 */
	private Map<String, String> otherParam; // 其他参数
	/**
	 * Defaults to false. Its accessor is named isChecked, so bean-based mappers see a property
	 * called checked.
	 */
	private boolean checked; // 是否选中

	public Long getDrugId() {
		return drugId;
	}

	public void setDrugId(Long drugId) {
		this.drugId = drugId;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getGenericName() {
		return genericName;
	}

	public void setGenericName(String genericName) {
		this.genericName = genericName;
	}

	public String getDrugImg() {
		return drugImg;
	}

	public void setDrugImg(String drugImg) {
		this.drugImg = drugImg;
	}

	public List<String> getDrugimgList() {
		return drugimgList;
	}

	public void setDrugimgList(List<String> drugimgList) {
		this.drugimgList = drugimgList;
	}

	public String getDrugRemark() {
		return drugRemark;
	}

	public void setDrugRemark(String drugRemark) {
		this.drugRemark = drugRemark;
	}

	public String getDrugInstruct() {
		return drugInstruct;
	}

	public void setDrugInstruct(String drugInstruct) {
		this.drugInstruct = drugInstruct;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getSpecifications() {
		return specifications;
	}

	public void setSpecifications(String specifications) {
		this.specifications = specifications;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getCfType() {
		return cfType;
	}

	public void setCfType(String cfType) {
		this.cfType = cfType;
	}

	public int getIsRX() {
		return isRX;
	}

	public void setIsRX(int isRX) {
		this.isRX = isRX;
	}

	public int getIsMHJ() {
		return isMHJ;
	}

	public void setIsMHJ(int isMHJ) {
		this.isMHJ = isMHJ;
	}

	public Integer getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(Integer limitNum) {
		this.limitNum = limitNum;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(String salePrice) {
		this.salePrice = salePrice;
	}

	public String getSalePriceOld() {
		return salePriceOld;
	}

	public void setSalePriceOld(String salePriceOld) {
		this.salePriceOld = salePriceOld;
	}

	public String getPromoId() {
		return promoId;
	}

	public void setPromoId(String promoId) {
		this.promoId = promoId;
	}

	public String getPromoType() {
		return promoType;
	}

	public void setPromoType(String promoType) {
		this.promoType = promoType;
	}

	public String getPromoRemark() {
		return promoRemark;
	}

	public void setPromoRemark(String promoRemark) {
		this.promoRemark = promoRemark;
	}

	public String getDrugStoreId() {
		return drugStoreId;
	}

	public void setDrugStoreId(String drugStoreId) {
		this.drugStoreId = drugStoreId;
	}

	public String getDrugStoreName() {
		return drugStoreName;
	}

	public void setDrugStoreName(String drugStoreName) {
		this.drugStoreName = drugStoreName;
	}

	public String getDrugStore() {
		return drugStore;
	}

	public void setDrugStore(String drugStore) {
		this.drugStore = drugStore;
	}

	public String getDrugStoresIds() {
		return drugStoresIds;
	}

	public void setDrugStoresIds(String drugStoresIds) {
		this.drugStoresIds = drugStoresIds;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreMobile() {
		return storeMobile;
	}

	public void setStoreMobile(String storeMobile) {
		this.storeMobile = storeMobile;
	}

	public List<DrugStores> getDrugStoresList() {
		return drugStoresList;
	}

	public void setDrugStoresList(List<DrugStores> drugStoresList) {
		this.drugStoresList = drugStoresList;
	}

	public String getCaseCnt() {
		return caseCnt;
	}

	public void setCaseCnt(String caseCnt) {
		this.caseCnt = caseCnt;
	}

	public String getCasePersonCntValue() {
		return casePersonCntValue;
	}

	public void setCasePersonCntValue(String casePersonCntValue) {
		this.casePersonCntValue = casePersonCntValue;
	}

	public int getCommonsCnt() {
		return commonsCnt;
	}

	public void setCommonsCnt(int commonsCnt) {
		this.commonsCnt = commonsCnt;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getIsComment() {
		return isComment;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getCartAmount() {
		return cartAmount;
	}

	public void setCartAmount(String cartAmount) {
		this.cartAmount = cartAmount;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public Long getOrderItemId() {
		return orderItemId;
	}

	public void setOrderItemId(Long orderItemId) {
		this.orderItemId = orderItemId;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Integer getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(Integer totalCnt) {
		this.totalCnt = totalCnt;
	}

	public List<ReplyForAskOfDrugPrice> getReplyForAskOfDrugPrices() {
		return replyForAskOfDrugPrices;
	}

	public void setReplyForAskOfDrugPrices(List<ReplyForAskOfDrugPrice> replyForAskOfDrugPrices) {
		this.replyForAskOfDrugPrices = replyForAskOfDrugPrices;
	}

	public Map<String, String> getOtherParam() {
		return otherParam;
	}

	public void setOtherParam(Map<String, String> otherParam) {
		this.otherParam = otherParam;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
