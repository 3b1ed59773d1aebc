/*
 * Edits a delivery address. When the "inType" extra is "modify", the form is filled from the
 * serialized "address" in the "bundle" extra; otherwise a new AddressInfo is prefilled from the
 * cached current location. The located text and coordinates go into the shared address object
 * whenever a location is picked. The receiver, phone and detail fields are copied in only at save
 * time. save validates the form, calls the address API on a worker thread and sends one result
 * code to saveHandler, which closes the dialog and on success finishes with result 60.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 新增或修改收货地址
 * "inType"为"modify"时修改"bundle"中的"address"，否则新增；保存成功后以60返回。
 */
public class AddAddressActivity extends Activity {

	private EditText userName;// 收货人
	private EditText userTel;// 联系电话
	private LinearLayout ll_selLocation;// 选择定位地址
	private TextView addressMsg;// 定位地址
	private EditText detailAddress;// 详细地址
	private CheckBox isDefault;// 默认地址
	private Button btn_save;

	private User user;
	/**
	 * The address being created or edited. It keeps the picked location between picks and gets the
	 * form fields just before sending.
	 */
	private AddressInfo address;
	/**
	 * Decides in save whether the modify call or the add call is used.
	 */
	private boolean isModify = false;
	private ProgressDialog processProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the platform throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_detail_new);
		ActivityUtil.addActivity(this);
		// Cached login user. It is passed to the address API and to the local address refresh.
		user = (User) AppCache.get("LOGININFO_OBJ", this);

		userName = (EditText) findViewById(R.id.userName);
		userTel = (EditText) findViewById(R.id.userTel);
		ll_selLocation = (LinearLayout) findViewById(R.id.ll_selLocation);
		addressMsg = (TextView) findViewById(R.id.addressMsg);
		detailAddress = (EditText) findViewById(R.id.detailAddress);
		isDefault = (CheckBox) findViewById(R.id.isDefault);
		btn_save = (Button) findViewById(R.id.btn_save);

		// Any value other than exactly "modify", including a missing extra, means a new address.
		isModify = "modify".equals(getIntent().getStringExtra("inType"));
		if (isModify) {
			// The modify path requires both the "bundle" extra and its "address" entry.
			address = (AddressInfo) getIntent().getBundleExtra("bundle").getSerializable("address");
			userName.setText(address.getReceiver());
			userTel.setText(address.getTel());
			addressMsg.setText(address.getOrientateAddress());
			detailAddress.setText(address.getDetailAddress());
			// The default flag is stored as the string "1" or "0"; any other value shows
			// unchecked.
			isDefault.setChecked("1".equals(address.getIsDefault()));
		} else {
			address = new AddressInfo();
			// 新地址先用当前定位的地址
			AddressInfo myLoctionAddress = (AddressInfo) AppCache.get("MyLoctionAddress", this);
			// The cached location is used only when it has non-empty address text, so a new
			// address can also start blank.
			if (myLoctionAddress != null && !StringUtil.isEmpty(myLoctionAddress.getAddress())) {
				setOrientateAddress(myLoctionAddress);
			}
		}

		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setVisibility(View.VISIBLE);
		topBarTextView.setText(R.string.address_info);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ll_selLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddAddressActivity.this, LoctionAddressActivity.class);
				// Request code 400. Note that onActivityResult tests the result code 400, not this
				// request code.
				startActivityForResult(intent, 400);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * Copies the picked text and coordinates into the address and shows the text. Only these
	 * location fields change here.
	 */
	private void setOrientateAddress(AddressInfo location) {
		address.setOrientateAddress(location.getAddress());
		address.setLatitude(location.getLatitude());
		address.setLongitude(location.getLongitude());
		addressMsg.setText(location.getAddress());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从定位地址界面选回的地址
		if (400 == resultCode && data != null) {
			// Only the result code is checked, so any screen returning 400 with an "addressInfo"
			// extra updates the location; a null extra leaves it unchanged.
			AddressInfo location = (AddressInfo) data.getSerializableExtra("addressInfo");
			if (location != null) {
				setOrientateAddress(location);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The located address is checked on the address object rather than the TextView, so it counts
	 * only after setOrientateAddress ran. Any missing field shows a toast and nothing is sent.
	 */
	private void save() {
		// 收货人、电话、定位地址、详细地址都要填写
		if (StringUtil.isEmpty(userName.getText().toString().trim())
				|| StringUtil.isEmpty(userTel.getText().toString().trim())
				|| StringUtil.isEmpty(address.getOrientateAddress())
				|| StringUtil.isEmpty(detailAddress.getText().toString().trim())) {
			Toast.makeText(this, R.string.complete_addressInfo_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		address.setReceiver(userName.getText().toString().trim());
		address.setTel(userTel.getText().toString().trim());
		address.setDetailAddress(detailAddress.getText().toString().trim());
		address.setIsDefault(isDefault.isChecked() ? "1" : "0");

		// The dialog stays until saveHandler dismisses it. The worker sends exactly one message on
		// every path, so it always closes.
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					boolean success;
					if (isModify) {
						success = AddressDataApi.modifyAddress_New(user, address);
					} else {
						// Adding succeeds only when the map's "rs" value equals Integer 1. Another
						// value or a missing key gives code 2, and a null map throws and gives
						// 500.
						Map<String, Object> result = AddressDataApi.addAddress_New(user, address);
						success = Integer.valueOf(1).equals(result.get("rs"));
					}
					// The local refresh runs before the code is set, so an exception there turns a
					// server success into code 500.
					if (success) {
						// 本机地址表随店里更新，选择地址界面读它
						LoginActivity.initAddress(AddAddressActivity.this, user);
					}
					// Codes: 1 saved, 2 refused by the server, -10 host connection failure, 500
					// any other exception.
					msg.what = success ? 1 : 2;
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					msg.what = -10;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 500;
				}
				saveHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Built while the activity is constructed on the main thread, so it handles the worker's
	 * message there and can touch views.
	 */
	private Handler saveHandler = new Handler() {
		public void handleMessage(Message msg) {
			processProgress.dismiss();
			if (msg.what == 1) {
				Toast.makeText(AddAddressActivity.this, R.string.save_addressInfo_success, Toast.LENGTH_SHORT).show();
				// 地址列表收到60后重新加载
				setResult(60);
				finish();
			} else if (msg.what == -10) {
				Toast.makeText(AddAddressActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
			} else if (msg.what == 500) {
				Toast.makeText(AddAddressActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else {
				// Code 2 and any unknown code end here. The screen stays open so the user can
				// retry.
				Toast.makeText(AddAddressActivity.this, R.string.save_addressInfo_fail, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
