/*
 * Asks the user for a phone number and repeats the store callback request that the previous screen
 * could not complete. The confirm button opens a progress dialog and calls TelDataApi.askCallBack
 * on a worker thread with the typed number and the passed telphoneType, storing the code in
 * result. xHandler then shows the matching toast on the UI thread and dismisses the dialog. The
 * cancel button and the header back button both close the screen.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.TelDataApi;

import org.apache.http.conn.HttpHostConnectException;

public class ContactDrugStoresOfLoginAcitivity extends Activity {

	private EditText telNumEdit;
	private ImageButton yesBtn;
	private ImageButton noBtn;
	private int result = 1;
	private User user;

	// 回拨需要数据信息
	String storeIdString;
	String storeTelString;
	int telphoneType;
	
	/** 进度条*/
	private ProgressDialog processProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sm_contactdrugstores2);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		telNumEdit = (EditText) findViewById(R.id.telNumEdit);
		yesBtn = (ImageButton) findViewById(R.id.yesBtn);
		noBtn = (ImageButton) findViewById(R.id.noBtn);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The caller stores storeId as a String extra, so getString reads it directly;
		// telphoneType is 0 if the extra is absent.
		storeTelString = bundle.getString("tel");
		storeIdString = bundle.getString("storeId");
		telphoneType = bundle.getInt("telphoneType");
		
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				processProgress = ProgressDialog.show(ContactDrugStoresOfLoginAcitivity.this, "", 
						ContactDrugStoresOfLoginAcitivity.this.getResources().getString(
						R.string.msg_operate_processing_alert), true);
				new Thread() {
					public void run() {						
						try {		
							
							// The typed number is read when the worker runs; empty input is sent
							// as an empty string.
							result = TelDataApi.askCallBack(user, storeIdString, 2, telphoneType, telNumEdit.getText().toString());															
						} catch (HttpHostConnectException e1) {	
							e1.printStackTrace();
							result = -10;							
						}catch(Exception e){
							e.printStackTrace();
							// Other exceptions map to 0 here rather than 500, so the user sees the
							// callback-failed message instead of the general network message.
							result = 0;										
						} 
						// Sent after success and after each caught exception, so the dialog opened
						// on click gets dismissed.
						xHandler.sendMessage(new Message());
					}						
				}.start();
			}
		});

		noBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/* 接收子线程回传数据的Handler */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result == 500) {
				Toast.makeText(ContactDrugStoresOfLoginAcitivity.this,
						R.string.msg_abnormal_network, Toast.LENGTH_SHORT)
						.show();
			} else if (result == -10) {
				Toast.makeText(ContactDrugStoresOfLoginAcitivity.this,
						R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT)
						.show();
			} else if (result == 0) {
				Toast.makeText(ContactDrugStoresOfLoginAcitivity.this,
						"请求回拨失败，请检查您的网络是否正常！",
						Toast.LENGTH_LONG).show();
			} else if (result == 1) {
				Toast.makeText(ContactDrugStoresOfLoginAcitivity.this,
						"登录及请求回拨成功，请耐心等待店家的联系！",
						Toast.LENGTH_LONG).show();
			}
			// Runs for every code, including ones without a toast, so the dialog closes even on
			// unexpected results.
			processProgress.dismiss();
		}
	};


	@Override
	protected void onResume() {
		/** 后退键 **/
		Button backBtn = (Button) findViewById(R.id.topHeadBackBtn);
		// The listener is bound on each resume; every call replaces the previous listener rather
		// than adding another.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onResume();
	}
}
