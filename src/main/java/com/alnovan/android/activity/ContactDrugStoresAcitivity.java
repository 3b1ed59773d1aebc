/*
 * Shows a drug store's name, address and phone number taken from the launching Intent, and offers
 * three actions: a direct call, a callback request and route planning. The call and callback
 * buttons each run TelDataApi.askCallBack on a new worker thread and store its return code in the
 * shared result field. The UI thread then turns that code into a toast. The callback path reports
 * through xHandler, which also dismisses the progress dialog opened on click. The call path posts
 * its toast through handler instead. A -2 from the callback request opens the login screen with
 * the store id, the phone number and a telphoneType of 2.
 */
package com.alnovan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.TelDataApi;

import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("NewApi")
public class ContactDrugStoresAcitivity extends Activity {

	private ImageButton orderForBuyDrugBtn;
	private TextView drugStoreName, drugStoreAddr, drugStoreTel;
	private Button btn_call, btn_recall, btn_path;

	String storeIdString;
	String storeNameString;
	String storeAddrString;
	String storeTelString;

	Double latitude;
	Double longitude;
	private User user;

	/**
	 * Holds the last code from askCallBack, or -10 for a host connection failure and 500 for any
	 * other exception; the UI thread reads it after the worker finishes.
	 */
	private int result = 1;
	/** 进度条 */
	private ProgressDialog processProgress;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sm_contactdrugstores);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		drugStoreName = (TextView) findViewById(R.id.ra_drugStoreName);
		drugStoreAddr = (TextView) findViewById(R.id.ra_drugStoreAddr);
		drugStoreTel = (TextView) findViewById(R.id.ra_drugStoreTel);
		btn_call = (Button) findViewById(R.id.btn_call);
		btn_recall = (Button) findViewById(R.id.btn_recall);
		btn_path = (Button) findViewById(R.id.btn_path);

		Intent intent = this.getIntent();
		storeNameString = intent.getStringExtra("storeName");
		storeAddrString = intent.getStringExtra("addr");
		storeTelString = intent.getStringExtra("tel");
		// The id arrives as a long extra and defaults to 0 when absent, which becomes the string
		// "0" here.
		storeIdString = String.valueOf(intent.getLongExtra("storeId", 0));
		drugStoreName.setText(storeNameString);
		drugStoreAddr.setText(storeAddrString);
		drugStoreTel.setText(storeTelString);
		// Missing coordinates default to 0.0 and are passed to route planning unchanged.
		latitude = intent.getDoubleExtra("latitude", 0);
		longitude = intent.getDoubleExtra("longitude", 0);

		btn_recall.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {

				// Indeterminate dialog; xHandler dismisses it once the worker has sent its
				// message.
				processProgress = ProgressDialog.show(
						ContactDrugStoresAcitivity.this,
						"",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
				new Thread() {
					public void run() {
						try {
							// No phone number is sent here, and the fourth argument is 2; the
							// direct call passes 1 and the store's number instead.
							result = TelDataApi.askCallBack(user,
									storeIdString, 2, 2, null);
							// On -2 the login screen receives what it needs to repeat the request;
							// xHandler has no branch for -2, so it only dismisses the dialog.
							if (result == -2) {
								//需要登录
								Intent intent = new Intent();
								intent.putExtra("storeId", storeIdString);
								intent.putExtra("tel", storeTelString);
								intent.putExtra("telphoneType", 2);
								intent.setClass(ContactDrugStoresAcitivity.this,
										ContactDrugStoresOfLoginAcitivity.class);
								startActivity(intent);
							}
						} catch (HttpHostConnectException e1) {
							result = -10;
							e1.printStackTrace();
						} catch (Exception e) {
							result = 500;
							e.printStackTrace();
						}
						// The message carries no data, because xHandler reads result directly; it
						// is sent after success and after each caught exception alike.
						Message msgMessage = new Message();
						xHandler.sendMessage(msgMessage);
					}
				}.start();
			}
		});

		btn_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				new Thread() {
					public void run() {
				try {
					// The dialer intent fires only when the server returns 1; any other code
					// places no call.
					result = TelDataApi.askCallBack(user, storeIdString, 2, 1,
							storeTelString);
					if (result == 1) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + storeTelString));
						startActivity(intent);
					}
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					result = -10;
				} catch (Exception e) {
					e.printStackTrace();
					result = 500;
				} finally {
					// Runs after success or failure so the toast is shown on the UI thread; only
					// 500 and -10 produce a toast, so other codes such as 0 give no feedback.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result == 500) {
								Toast.makeText(
										ContactDrugStoresAcitivity.this,
										R.string.msg_abnormal_network,
										Toast.LENGTH_SHORT).show();
							} else if (result == -10) {
								Toast.makeText(
										ContactDrugStoresAcitivity.this,
										R.string.msg_abnormal_net2work,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
					}
				}.start();
			}
		});

		btn_path.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactDrugStoresAcitivity.this,
						RoutePlanActivity.class);
				intent.putExtra("latTarget", latitude);
				intent.putExtra("lngTarget", longitude);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread. It
	 * maps 500 and -10 to network messages, 0 to callback failure and 1 to success; any other
	 * value only dismisses the dialog.
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result == 500) {
				Toast.makeText(ContactDrugStoresAcitivity.this,
						R.string.msg_abnormal_network, Toast.LENGTH_SHORT)
						.show();
			} else if (result == -10) {
				Toast.makeText(ContactDrugStoresAcitivity.this,
						R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT)
						.show();
			} else if (result == 0) {
				Toast.makeText(ContactDrugStoresAcitivity.this, "请求回拨失败，请检查您的网络是否正常！",
						Toast.LENGTH_LONG).show();
			} else if (result == 1) {
				Toast.makeText(ContactDrugStoresAcitivity.this, "请求回拨成功，请耐心等待店家的联系！",
						Toast.LENGTH_LONG).show();
			}
			processProgress.dismiss();
		}
	};
}
