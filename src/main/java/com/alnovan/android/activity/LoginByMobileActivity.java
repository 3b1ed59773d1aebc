/*
 * Signs a user in with a mobile number and an SMS code. The send-code button checks that the
 * number has 11 characters and asks UserDataApi for a code on a worker thread. On the exact
 * success message it starts a 60-second countdown driven by butSecondHandler, and butSecond serves
 * as the lock that blocks resending until it reaches zero. The login button checks both fields,
 * then calls UserDataApi.userLogin on another thread with the push registration ID. On success it
 * caches the login, refreshes the stored addresses and opens the personal center. Results reach
 * the UI thread through handler.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.netapi.UserDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class LoginByMobileActivity extends Activity {

	private EditText loginName;
	private EditText validateNumber;
	private Button validateNumberBut;
	private TextView send_info;
	private Button loginSub;
	private User user;
	private LoginByMobileActivity activity;
	private ProgressDialog processProgress;
	/**
	 * Created with the activity on the main thread, so runnables posted from the worker threads
	 * run on the UI thread and may touch views.
	 */
	private Handler handler = new Handler();
	// 60秒，发送短信间隔
	private int butSecond = 0;
	/**
	 * Drives the countdown. Each tick lowers butSecond by one, updates the label and reposts
	 * itself 1000 ms later. Starting from 60, the ticks show 59 down to 0, and one more tick at 0
	 * shows the retry label and restores the normal background.
	 */
	private Handler butSecondHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_mobile);
		ActivityUtil.addActivity(this);
		activity = this;
		loginName = (EditText) this.findViewById(R.id.loginName);
		send_info = (TextView) this.findViewById(R.id.send_info);
		validateNumber = (EditText) this.findViewById(R.id.validateNumber);
		validateNumberBut = (Button) this.findViewById(R.id.validateNumberBut);
		validateNumberBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送短信
				if (butSecond == 0) {
					if (StringUtil.isEmpty(loginName.getText().toString())) {
						Toast.makeText(activity, R.string.msg_user_register_loginName_null, Toast.LENGTH_SHORT).show();
					} else if (loginName.getText().toString().length() != 11) {
						Toast.makeText(activity, R.string.msg_user_register_loginName_valid, Toast.LENGTH_SHORT).show();
					} else {
						send_info.setVisibility(View.VISIBLE);
						send_info.setText("验证码已发送到手机:" + loginName.getText().toString());
						// 倒计时
						butSecond = 60;
						// Read on the UI thread so the worker needs no access to the EditText.
						final String mobile = loginName.getText().toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
						try {
							// Success is recognised only by an exact match of the returned text on
							// the lines below. Any other text is still shown as a toast and resets
							// butSecond, so the user can retry at once.
							final String msg = UserDataApi.getValidateNumber(mobile, "0");
							handler.post(new Runnable() {
								@Override
								public void run() {
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
							if ("验证码已通过短信发送".equals(msg)) {
								validateNumberBut.setText("已发送(60)");
								// 发送灰色背影
								validateNumberBut.setBackgroundResource(R.drawable.buttom_border_1);

								butSecondHandler.post(new Runnable() {

									@Override
									public void run() {
										if (butSecond > 0) {
											butSecond--;
											validateNumberBut.setText("已发送(" + butSecond + ")");
											butSecondHandler.postDelayed(this, 1000);
										} else if (butSecond == 0) {
											validateNumberBut.setText("重新获取");
											validateNumberBut.setBackgroundResource(R.drawable.buttom_border);
										}
									}
								});

							} else {
								butSecond = 0;
							}
								}
							});

						} catch (HttpHostConnectException e) {
							// A network failure unlocks the button without starting a countdown.
							// Connection-refused and other errors differ only in the message
							// resource shown.
							handler.post(new Runnable() {
								@Override
								public void run() {
									butSecond = 0;
									Toast.makeText(activity, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									butSecond = 0;
									Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
								}
							});
						}
							}
						}).start();
					}
				} else {
					Toast.makeText(activity, R.string.msg_user_get_validate_number_no_time_over, Toast.LENGTH_SHORT).show();
				}
			}
		});
		loginSub = (Button) this.findViewById(R.id.loginSub);
		loginSub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same checks as the send button, plus a non-empty code. Only the length of the
				// number is checked, not its characters.
				if (StringUtil.isEmpty(loginName.getText().toString())) {
					Toast.makeText(activity, R.string.msg_user_register_loginName_null, Toast.LENGTH_SHORT).show();
				} else if (loginName.getText().toString().length() != 11) {
					Toast.makeText(activity, R.string.msg_user_register_loginName_valid, Toast.LENGTH_SHORT).show();
				} else if (StringUtil.isEmpty(validateNumber.getText().toString())) {
					Toast.makeText(activity, R.string.msg_user_register_validate_no, Toast.LENGTH_SHORT).show();
				} else {
					user = new User();
					user.setLoginName(loginName.getText().toString());
					user.setValidateNumber(validateNumber.getText().toString());
					// The progress dialog is shown on the UI thread before the worker starts and
					// is dismissed in the worker's finally block, whatever the outcome.
					processProgress = ProgressDialog.show(LoginByMobileActivity.this, "",
							getResources().getString(R.string.msg_operate_processing_alert), true);
					new Thread(new Runnable() {
						// Written by the worker on each path and read by the posted toast, which
						// runs after run() has returned.
						String msgContent;

						@Override
						public void run() {
							try {
								// On a false result the code reads user.getMsg() for the reason
								// text.
								if (UserDataApi.userLogin(user, JPushInterface.getRegistrationID(LoginByMobileActivity.this))) {
									// The login is cached and the addresses are refreshed before
									// the personal center opens. An exception from initAddress
									// falls to the catch blocks and shows a network error, even
									// though userLogin returned true and the cache was already
									// written.
									AppCache.writeLoginInfoContent(user, LoginByMobileActivity.this);
									initAddress();
									// 温馨提示
									msgContent = getResources().getString(R.string.login_success_msg);
									getIntent().getStringExtra("LoginType");

									// Passes the login name to PersonalCenterActivity_New and
									// finishes this screen, so Back does not return to the login
									// form.
									Intent intent = new Intent(LoginByMobileActivity.this, PersonalCenterActivity_New.class);
									intent.putExtra("loginName", user.getLoginName());
									startActivity(intent);// 更新个人中心
									finish();
								} else {
									// 温馨提示
									if (user.getMsg() != null && !user.getMsg().equals("")) {
										msgContent = user.getMsg();
									} else {
										msgContent = getResources().getString(R.string.login_lose_msg);
									}
								}
							} catch (HttpHostConnectException e) {
								msgContent = getResources().getString(R.string.msg_abnormal_net2work);
							} catch (Exception e) {
								msgContent = getResources().getString(R.string.msg_abnormal_network);
							} finally {
								processProgress.dismiss();
								// The toast is posted to the UI thread, so it still shows after
								// finish() on success.
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(LoginByMobileActivity.this, msgContent, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}

					}).start();
				}
			}
		});
	}

	/**
	 * 初始化地址信息
	 * 
	 * @throws Exception
	 */
	private void initAddress() throws Exception {
		// Replaces this user's stored addresses. It fetches the list from the server, deletes
		// every stored row for the user ID, then inserts the new list only when it is non-empty,
		// so an empty or missing list leaves none stored. It runs on the login worker thread, and
		// exceptions propagate to the caller's catch blocks.
		List<AddressInfo> addressList = (List<AddressInfo>) AddressDataApi.getAddressList(user).get("addressList");
		AddressInfoDao addressInfoDao = DaoFactory.getAddressInfoDao(this);
		addressInfoDao.deleteAddressByUserId(user.getUserId());
		if (addressList != null && addressList.size() > 0) {
			addressInfoDao.insertAddress(addressList, user.getUserId());
		}
		// Patient data is then loaded through LoginActivity's static helper with the same user.
		LoginActivity.initPatient(this, user);
	}

	@Override
	protected void onResume() {
		// The top bar is set up on every resume. Its back arrow only finishes this activity.
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setVisibility(View.VISIBLE);
		topBarTextView.setText("短信验证登陆");
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LoginByMobileActivity.this.finish();
			}

		});
		super.onResume();
	}
}
