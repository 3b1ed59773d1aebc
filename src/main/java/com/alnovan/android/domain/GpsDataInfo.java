/*
 * Holds one coordinate as boxed Doubles, so an unset longitude or latitude is null, and unboxing
 * it to double throws NullPointerException.
 */
package com.alnovan.android.domain;

/**
 * 定位点实体
 * 
 */
public class GpsDataInfo {

	private Double longitude; // 经度
	private Double latitude; // 纬度

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

}
