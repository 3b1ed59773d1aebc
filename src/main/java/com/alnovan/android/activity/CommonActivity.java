/*
 * Base activity that gives subclasses login checks, progress dialogs and a device-info helper.
 * onCreate registers each instance with ActivityUtil and, when there is no network, shows a
 * warning toast without blocking. Both login checks read the cached "LOGININFO_OBJ" user from
 * AppCache: toLoginIfNoUser redirects at once and finishes, while IsLogin asks first through a
 * dialog. The two dialog methods share the progressDialog field, so each call replaces the
 * reference to any earlier dialog.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.LogFactory;
import com.alnovan.android.common.SystemServiceUtil;
import com.alnovan.android.domain.User;

public  class CommonActivity extends Activity{

	protected User user;

	protected boolean isLogin = false;

	LogFactory logger=LogFactory.getLogger(CommonActivity.class);

	public ProgressDialog progressDialog;


	 protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	    ActivityUtil.addActivity(this);
	    if (!SystemServiceUtil.isNetworkConnected(this)) {
			AppConstant.ToastMessage(this, "连不上您的网络哦，去检查下吧");
		}
	 }

	/**
	 * 未登录时跳转到登录页
	 */
	public boolean toLoginIfNoUser() {
		// A user counts as logged in only when the cached object exists and its user id is neither
		// null nor empty. Otherwise this screen opens LoginActivity with a fade and finishes, and
		// true is returned so callers can stop their own setup.
		boolean toLogin = true;
		User user = (User) AppCache.get("LOGININFO_OBJ",
				this);
		if (user == null || user.getUserId()==null ||user.getUserId().equals("")){
			toLogin = true;
		} else {
			toLogin = false;
		}
		if (toLogin){
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			this.overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
            finish();
        }
		return toLogin;
	}

	/**
	 * 显示数据加载对话框
	 * @param title
	 * @param message
	 * @param Style
	 */
	public void showNewProcessDia(String title,String message,int Style){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(Style);
		// A null title leaves the dialog untitled. This method differs from showNewProcessDia2
		// only in not calling setCanceledOnTouchOutside(false).
		if(title!=null){
		 progressDialog.setTitle(title);
		}
		progressDialog.setMessage(message);
		progressDialog.show();

	}

	/**
	 * 显示数据加载对话框
	 * @param title
	 * @param message
	 * @param Style
	 */
	public void showNewProcessDia2(String title,String message,int Style){
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(Style);
		if(title!=null){
		progressDialog.setTitle(title);
		}
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

	}
	/**
	 * 判断是否已经登录
	 */
	public void IsLogin() {

		// Unlike toLoginIfNoUser, this only checks that a cached user exists, stores it in the
		// user field and sets isLogin. When there is none, it shows a dialog whose confirm button
		// opens LoginActivity, and the current screen stays open.
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		if (user == null) {
			isLogin = false;
		} else {
			isLogin = true;
		}

		if (!isLogin) {
			new AlertDialog.Builder(this)
					.setTitle("登录提示:")
					.setMessage("您尚未登录，请先登录！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(CommonActivity.this, LoginActivity.class);
							CommonActivity.this.startActivity(intent);
							CommonActivity.this.overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);
						}
					}).show();
					
		}
	}

	/**
	 * 获取设备信息
	 * @param context
	 * @return
	 */
	public static String getDeviceInfo(Context context) {
		try {
			// Builds a JSON string with "mac" and "device_id". The device id falls back to the
			// Wi-Fi MAC address and then to ANDROID_ID, each time only when the value before it is
			// empty. Any exception is printed and null is returned.
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
