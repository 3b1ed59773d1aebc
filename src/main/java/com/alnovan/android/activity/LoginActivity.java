/*
 * Logs in with name and password. login checks both fields, hashes the password with MD5 and calls
 * the login API on a worker thread with the push registration ID. On success it writes the login
 * info to the cache and refreshes the local address and patient tables. It then posts to the main
 * thread, which closes the dialog, shows the message and finishes with RESULT_LOGIN. The static
 * initAddress is also called by AddAddressActivity after a save.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.common.MD5;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.dao.PatientDao;
import com.alnovan.android.dao.UserDao;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.netapi.UserDataApi;

import org.apache.http.conn.HttpHostConnectException;

import java.util.List;

/**
 * 手机号+密码登录
 * 登录成功后保存登录信息，返回RESULT_LOGIN并关闭；也可转到短信验证登录或注册。
 */
public class LoginActivity extends Activity {

	private EditText loginName;
	private EditText loginPwd;
	private Button loginSub;
	private Button loginByMobileBtn;
	private Button registerBtn;
	private User user;
	private ProgressDialog processProgress;
	/**
	 * Created on the main thread during construction, so runnables posted from the login thread
	 * run there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ActivityUtil.addActivity(this);

		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setVisibility(View.VISIBLE);
		topBarTextView.setText(R.string.menu_btn_login);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		loginName = (EditText) findViewById(R.id.loginName);
		loginPwd = (EditText) findViewById(R.id.loginPwd);
		loginSub = (Button) findViewById(R.id.loginSub);
		loginByMobileBtn = (Button) findViewById(R.id.btn_leftBottom);
		registerBtn = (Button) findViewById(R.id.btn_rightBottom);

		loginSub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		// 短信验证登录
		loginByMobileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toScreen(LoginByMobileActivity.class);
			}
		});
		// 注册
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toScreen(RegisterActivity.class);
			}
		});
	}

	private void toScreen(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		// Passes "LoginType" on, so the SMS login or registration screen gets the same value this
		// screen received (null when absent).
		intent.putExtra("LoginType", getIntent().getStringExtra("LoginType"));
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void login() {
		// The name is checked before the password, so only the first missing field is reported.
		if (StringUtil.isEmpty(loginName.getText().toString())) {
			Toast.makeText(this, R.string.login_name_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtil.isEmpty(loginPwd.getText().toString())) {
			Toast.makeText(this, R.string.login_pwd_msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// A fresh User for each attempt. After the call, the message, user id and patient list are
		// read from this same object.
		user = new User();
		user.setLoginName(loginName.getText().toString());
		// 密码以MD5传送，与注册时一致
		user.setLoginPwd(MD5.encrypt(loginPwd.getText().toString()));
		processProgress = ProgressDialog.show(this, "",
				getResources().getString(R.string.msg_operate_processing_alert), true);

		new Thread(new Runnable() {
			// Written on the worker thread and read in the posted runnable, which is posted only
			// after these writes.
			String msgContent;
			boolean success = false;

			@Override
			public void run() {
				try {
					if (UserDataApi.userLogin(user, JPushInterface.getRegistrationID(LoginActivity.this))) {
						// 保存登录信息
						AppCache.writeLoginInfoContent(user, LoginActivity.this);
						// An exception here skips setting success, so the screen stays open with
						// an error toast even though the cache was already written.
						initAddress();
						success = true;
						msgContent = getResources().getString(R.string.login_success_msg);
					} else if (user.getMsg() != null && !user.getMsg().equals("")) {
						msgContent = user.getMsg();
					} else {
						msgContent = getResources().getString(R.string.login_lose_msg);
					}
				} catch (HttpHostConnectException e) {
					msgContent = getResources().getString(R.string.msg_abnormal_net2work);
				} catch (Exception e) {
					msgContent = getResources().getString(R.string.msg_abnormal_network);
				} finally {
					// The finally block posts once for every outcome, so the dialog always closes.
					handler.post(new Runnable() {
						@Override
						public void run() {
							processProgress.dismiss();
							Toast.makeText(LoginActivity.this, msgContent, Toast.LENGTH_SHORT).show();
							if (success) {
								setResult(AppConstant.RequestResultCode.RESULT_LOGIN);
								finish();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 初始化地址信息
	 */
	private void initAddress() throws Exception {
		initAddress(this, user);
		initPatient(this, user);
	}

	/**
	 * 用店里的地址替换本机表中该用户的地址（登录后，及新增、修改、删除地址后）
	 */
	@SuppressWarnings("unchecked")
	static void initAddress(Context context, User user) throws Exception {
		// Reads the "addressList" entry. Deleting before inserting leaves the table holding
		// exactly the server list; an empty or missing list leaves the user with no local rows.
		List<AddressInfo> addressList = (List<AddressInfo>) AddressDataApi.getAddressList(user).get("addressList");
		AddressInfoDao addressInfoDao = DaoFactory.getAddressInfoDao(context);
		addressInfoDao.deleteAddressByUserId(user.getUserId());
		if (addressList != null && addressList.size() > 0) {
			addressInfoDao.insertAddress(addressList, user.getUserId());
		}
	}

	/**
	 * 登录后把用户及其用药人（登录时取得）写入本机表，替换该用户原有的用药人
	 */
	static void initPatient(Context context, User user) throws Exception {
		UserDao userDao = DaoFactory.getUserDao(context);
		// Patients are keyed by the local row id found by login name. The user is inserted first
		// when no row exists, and insertUser's return value is used as the id.
		User saved = userDao.queryExistsByLoginName(user.getLoginName());
		long localUserId = saved != null ? saved.getUserId() : userDao.insertUser(user);
		PatientDao patientDao = DaoFactory.getPatientDao(context);
		patientDao.deletePatientByUserId(localUserId);
		// Old patients of that local id were deleted just above, so repeated logins do not
		// duplicate them.
		patientDao.insertPatient(user.getPatientList(), localUserId);
	}
}
