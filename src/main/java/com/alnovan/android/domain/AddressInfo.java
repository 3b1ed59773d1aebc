/*
 * Serializable bean for a delivery address or a located address. Flags and coordinates are kept as
 * text, and only isCheck is a real boolean.
 */
package com.alnovan.android.domain;

import java.io.Serializable;

/**
 * 收货地址/定位地址实体
 * 
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String addressId; // 地址Id
	private String addressMark; // 地址标识
	private String address; // 地址
	private String receiver; // 收货人
	private String tel; // 联系电话
	/**
	 * A text flag, so callers compare it with the string 1. Null means it was never set.
	 */
	private String isDefault; // 是否默认地址：是："1"，否："0"
	/**
	 * Longitude and latitude are strings and must be parsed before they can be used as numbers.
	 */
	private String longitude; // 经度
	private String latitude; // 纬度
	private String userId; // 用户Id
	private String orientateAddress; // 定位地址
	private String detailAddress; // 详细地址
	/**
	 * Only the string 1 marks the address as selectable. Null or any other text does not.
	 */
	private String canChoose; // 能否选择：是："1"
	private String remark; // 备注
	/**
	 * A plain boolean, so it starts as false on a new object.
	 */
	private boolean isCheck; // 是否选中

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAddressMark() {
		return addressMark;
	}

	public void setAddressMark(String addressMark) {
		this.addressMark = addressMark;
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

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOrientateAddress() {
		return orientateAddress;
	}

	public void setOrientateAddress(String orientateAddress) {
		this.orientateAddress = orientateAddress;
	}

	public String getDetailAddress() {
		return detailAddress;
	}

	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}

	public String getCanChoose() {
		return canChoose;
	}

	public void setCanChoose(String canChoose) {
		this.canChoose = canChoose;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Named getIsCheck, not isCheck, so it pairs with setIsCheck.
	 */
	public boolean getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
