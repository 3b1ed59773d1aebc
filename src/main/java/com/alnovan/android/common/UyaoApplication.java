/*
 * Application object that sets up the Baidu location client once per process and keeps the latest
 * location in locData. onCreate also sets FileUtil.appFilesDir, so storage paths have a fallback
 * from start-up. Each result that reaches MyLocationListener overwrites the fields of the same
 * locData object.
 */
package com.alnovan.android.common;

import android.app.Application;

import com.alnovan.android.domain.LocationDataVO;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Date;

/**
 * 应用全局对象：定位客户端和定位数据
 */
public class UyaoApplication extends Application {

	// 定位客户端，在onCreate中配置好并注册监听
	public LocationClient mLocationClient;
	// 定位数据，每次定位结果写入
	public LocationDataVO locData = new LocationDataVO();

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first in onCreate, so FileUtil has its fallback directory before the location setup
		// runs.
		FileUtil.appFilesDir = getFilesDir().getPath();

		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListener());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位SDK监听函数：把每次的定位结果写入locData
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// 没有定位结果时不处理
			if (location == null) {
				return;
			}
			// Latitude and longitude are in the coordinate type set on the option in onCreate.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.address = location.getAddrStr();
			// doTime is when the device received this result, not a time taken from the location.
			locData.doTime = new Date();
		}

		/**
		 * Empty: point-of-interest results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
