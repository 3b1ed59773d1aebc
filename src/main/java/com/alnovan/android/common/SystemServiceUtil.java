/*
 * Asks ConnectivityManager for the active network and returns true only when one exists and is
 * connected. It returns false when there is no connectivity service or no active network.
 */
package com.alnovan.android.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统服务工具
 */
public class SystemServiceUtil {

	/**
	 * 网络是否已连接
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
