/*
 * Lets a user reset the login password for an 11-character account using an SMS verification code.
 * onCreate starts the shared location client, then wires two buttons. One requests a code on a
 * background thread and runs a 60-second countdown. The other checks the form, builds a User with
 * an MD5-hashed password and submits it with the current longitude and latitude. Both worker
 * threads pass results back to the UI thread through handler, and butSecond is shared by the click
 * handler, the worker and the countdown, so a new code can be requested only once it is back to 0.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.MD5;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.UserDataApi;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 重置密码
 */
public class ResetPassWordActivity extends Activity {
	/**登陆帐号*/
	private EditText loginName;
	/**验证号码*/
	private EditText validateNumber;
	/**登陆密码*/
	private EditText loginPwd;
	/**确认密码*/
	private EditText loginConfirmPwd;
	/**修改密码*/
	private Button rsetBtn;
	/**修改结果*/
	private int rs;
	/**用户数据*/
	private User user;
	/**弹出框*/
	private ProgressDialog processProgress;
	/**获得验证号码*/
	private Button validateNumberBut;
	/**获取验证码等待时间*/
	private int butSecond=0;
	/**
	 * Posts work from the background threads to the UI thread, since Toasts and view changes must
	 * run there.
	 */
	private Handler handler = new Handler();
	/**
	 * A separate handler that drives the once-per-second countdown by reposting the same runnable.
	 */
	private Handler butSecondHandler = new Handler();
	private UyaoApplication app;
    public LocationClient mLocationClient = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpassword);
		ActivityUtil.addActivity(this);
		app = (UyaoApplication)this.getApplication();
		// The reset request later reads app.locData; starting the shared client here and asking
		// for a fix gives it a position to read by then.
		mLocationClient = app.mLocationClient;
		mLocationClient.start();
		if (mLocationClient.isStarted()){
			mLocationClient.requestLocation();
        }
		//登陆帐号
		loginName = (EditText) this.findViewById(R.id.loginName);
		//验证号码
		validateNumber = (EditText) this.findViewById(R.id.validateNumber);
		//登陆密码
		loginPwd = (EditText) this.findViewById(R.id.loginPwd);
		//确认密码
		loginConfirmPwd = (EditText) this.findViewById(R.id.loginConfirmPwd);
		//验证码获得按钮
		validateNumberBut = (Button) this.findViewById(R.id.validateNumberBut);
		validateNumberBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// butSecond is 0 only when no request or countdown is running; any other value
				// means a code was asked for recently, so the else branch only warns.
				if (butSecond==0) {
					if(StringUtil.isEmpty(loginName.getText().toString())){
						Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginName_null, Toast.LENGTH_SHORT).show();
					}else if(loginName.getText().toString().length()!=11){
						Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginName_valid, Toast.LENGTH_SHORT).show();
					}else{
						// Set before the thread starts so a second tap during the network call is
						// already blocked; every failure path below puts it back to 0.
						butSecond=60;
						final String account=loginName.getText().toString();
						new Thread(new Runnable() {
							@Override
							public void run() {
						try{
							// The network call runs off the UI thread; the second argument "0" is
							// passed to the API as given.
							final String msg=UserDataApi.getValidateNumber(account, "0");     //获得验证码
							// Success is detected only by an exact match of the returned text; any
							// other reply is still shown, but it ends the lockout at once.
							final boolean sent=msg.equals("验证码已通过短信发送");
							handler.post(new Runnable() {
								@Override
								public void run() {
							Toast.makeText(ResetPassWordActivity.this, msg, Toast.LENGTH_SHORT).show();
							if(sent){
								validateNumberBut.setText("重获验证码("+butSecond+")");
								// Counts down from 60: each run subtracts 1, updates the label and
								// reposts itself after 1000 ms, so the label goes 59, 58 … 0 over
								// about a minute; the next run, at 0, restores the original label
								// and ends the chain.
								butSecondHandler.post(new Runnable() {
									@Override
									public void run() {
										if(butSecond>0){
											butSecond=butSecond-1;
											validateNumberBut.setText("重获验证码("+butSecond+")");
											butSecondHandler.postDelayed(this, 1000);
										}else if(butSecond==0){
											validateNumberBut.setText("获取验证码");
										}
									}
								});
							}else{
								butSecond=0;
							}
								}
							});
						} catch (HttpHostConnectException e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
							butSecond=0;
							Toast.makeText(ResetPassWordActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
								}
							});
						} catch (Exception e) {
							handler.post(new Runnable() {
								@Override
								public void run() {
							butSecond=0;
							Toast.makeText(ResetPassWordActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
								}
							});
						}
							}
						}).start();
					}
				}else{
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_get_validate_number_no_time_over, Toast.LENGTH_SHORT).show();
				}
			}
		});
		rsetBtn = (Button) this.findViewById(R.id.rsetBtn);
		rsetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: account present and 11
				// characters, code present, password present and at least 4 characters,
				// confirmation present and equal to the password.
				if(StringUtil.isEmpty(loginName.getText().toString())){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginName_null, Toast.LENGTH_SHORT).show();
				}else if(loginName.getText().toString().length()!=11){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginName_valid, Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(validateNumber.getText().toString())){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_validate_no, Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(loginPwd.getText().toString())){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginPwd_null, Toast.LENGTH_SHORT).show();
				}else if(loginPwd.getText().toString().length()<4){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginPwd_valid, Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isEmpty(loginConfirmPwd.getText().toString())){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_loginConfirmPwd_null, Toast.LENGTH_SHORT).show();
				}else if(!(loginConfirmPwd.getText().toString()).equals(loginPwd.getText().toString())){
					Toast.makeText(ResetPassWordActivity.this, R.string.msg_user_register_pwd_unanimous, Toast.LENGTH_SHORT).show();
				}else{
					//初始化保存信息
					user = new User();
						user.setLoginName(loginName.getText().toString());
						// The User carries only the MD5 hash of the new password, not the typed
						// text.
						user.setLoginPwd(MD5.encrypt(loginPwd.getText().toString()));
						user.setValidateNumber(validateNumber.getText().toString());
						// 弹出框
						processProgress = ProgressDialog.show(ResetPassWordActivity.this,
								"",getResources().getString(R.string.msg_operate_processing_alert), true);
						// msgContent is written on this worker thread and read later by the
						// runnable posted in finally.
						new Thread(new Runnable() {
							String msgContent;
							@Override
							public void run() {
								try {
									// The returned code picks the message: 1 success, 2, 3 and 4
									// specific refusals, 0 general failure; any other code leaves
									// msgContent unset.
									rs = UserDataApi.userReset(user , app.locData.longitude , app.locData.latitude);     //更换密码
									if(rs==1){
										msgContent=getResources().getString(R.string.msg_user_resetpwd_success);
									}else if(rs==2){
										msgContent=getResources().getString(R.string.msg_user_register_loginName_exist);
									}else if(rs==3){
										msgContent=getResources().getString(R.string.msg_user_register_validate_error);
									}else if(rs==4){
										msgContent=getResources().getString(R.string.msg_user_register_validate_null);
									}else if(rs==0){
										msgContent=getResources().getString(R.string.msg_user_resetpwd_error);
									}
								} catch (HttpHostConnectException e) {
									msgContent=getResources().getString(R.string.msg_abnormal_net2work);
								} catch (Exception e) {
									msgContent=getResources().getString(R.string.msg_abnormal_network);
								}finally {
									// Runs on every outcome, so the progress dialog is closed and
									// a message is posted whether the call succeeded or threw; the
									// screen finishes only when rs is 1.
									processProgress.dismiss();
									handler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ResetPassWordActivity.this,msgContent
													, Toast.LENGTH_SHORT).show();
											if(rs==1){
												finish();
											}
										}
									});
								}
							}
						}).start();
				}
			}
		});
	}
	
	/*
	 * 页面装载控制
	 */
	@Override
	protected void onResume() {
		//设置标题
		TextView topBarTextView = (TextView) this.findViewById(R.id.topbar_name);
		// These title bar views come from the inflated layout; this setup repeats on each resume
		// and replaces the back arrow's listener each time.
		topBarTextView.setText(R.string.menu_btn_resetpassword);
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv=(ImageView)this.findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back arrow closes the screen without submitting anything.
				finish();
			}
		});
		super.onResume();
	}
}
