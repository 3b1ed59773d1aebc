/*
 * Runs phone-number registration: one button asks the server for an SMS verification code and
 * starts a 60-second countdown, and another validates the form, registers, logs in and, on
 * success, syncs saved addresses before opening the personal center. butSecond is shared state
 * between the two paths: while it is nonzero, no new code can be requested, and every failed
 * request sets it back to 0 on the main thread. Network calls run on worker threads, and widget
 * updates are posted back through a Handler. The location client is started at creation, and
 * registration later reads app.locData's longitude and latitude.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.MD5;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.UyaoApplication;
import com.alnovan.android.dao.AddressInfoDao;
import com.alnovan.android.dao.DaoFactory;
import com.alnovan.android.domain.AddressInfo;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.AddressDataApi;
import com.alnovan.android.netapi.UserDataApi;

import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class RegisterActivity extends Activity{
	private CheckBox is_register;//用户协议复选框
	private TextView is_register_content;//用户协议

	private EditText loginName;//手机号
	private EditText validateNumber;//验证码
	private EditText loginPwd;//用户密码
	private EditText loginConfirmPwd;//用户确认密码
	private Button validateNumberBut;//获取验证码
	
	private Button registerBtn;//注册提交
	private TextView send_info;//验证码发送信息提示
	private User user;
	private Base rs;
	private ProgressDialog processProgress;
	/**
	 * 0 means a code may be requested. It is set to 60 before the request is sent, so taps made
	 * while the request is still in flight are rejected too.
	 */
	private int butSecond=0;//验证码重新获取倒计时(秒)
	private Handler handler = new Handler();  
	private LoginActivity loginActivity;//登陆
	/**
	 * Carries both the code-request result posts and the once-per-second countdown runnable.
	 * onDestroy clears it so the countdown stops with the activity.
	 */
	private Handler butSecondHandler = new Handler();
	private UyaoApplication app;
	public LocationClient mLocationClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActivityUtil.addActivity(this);
		app = (UyaoApplication) this.getApplication();
		mLocationClient = app.mLocationClient;
		// A location request is sent only if the client reports it has started.
		mLocationClient.start();
		if (mLocationClient.isStarted())
			mLocationClient.requestLocation();
		send_info=(TextView)findViewById(R.id.send_info);
		loginName=(EditText)findViewById(R.id.loginName);
		validateNumber=(EditText)findViewById(R.id.validateNumber);
		loginPwd=(EditText)findViewById(R.id.loginPwd);
		loginConfirmPwd=(EditText)findViewById(R.id.loginConfirmPwd);
		validateNumberBut=(Button)findViewById(R.id.validateNumberBut);
		validateNumberBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A nonzero value means a countdown is running or a request is still pending.
				if(butSecond!=0){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_get_validate_number_no_time_over, Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtil.isEmpty(loginName.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginName_null, Toast.LENGTH_SHORT).show();
					return;
				}
				// Only the length is checked here: exactly 11 characters, with no check that they
				// are digits.
				if(loginName.getText().toString().length()!=11){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginName_valid, Toast.LENGTH_SHORT).show();
					return;
				}
				// Claim the countdown before the thread starts so that a second click during the
				// network call hits the check above.
				butSecond=60;
				final String phone=loginName.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
				try {
					final String ms = UserDataApi.getValidateNumber(phone,"1");
					// Success is detected by an exact match on the server's reply text. Any other
					// reply is still shown as a toast but is treated as a failure.
					final boolean sent = ms.equals("验证码已通过短信发送");
					butSecondHandler.post(new Runnable() {
						@Override
						public void run() {
					Toast.makeText(RegisterActivity.this, ms, Toast.LENGTH_SHORT).show();
					if (sent) {
						send_info.setVisibility(View.VISIBLE);
						send_info.setText("验证码已发送到手机:"+phone);
						validateNumberBut.setText("已发送(" + butSecond + ")");
						validateNumberBut.setBackgroundResource(R.drawable.buttom_border_1);
						// The runnable reposts itself every 1000 ms. Starting from 60, the first
						// run shows 59, and when 0 is reached one more run restores the retry
						// label and the normal background, about 60 seconds in all.
						butSecondHandler.post(new Runnable() {  
	                           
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
					}else {
						// Reset so the user can retry at once after a rejected request.
						butSecond=0;
					}
						}
					});
				}catch (HttpHostConnectException e) {
					butSecondHandler.post(new Runnable() {
						@Override
						public void run() {
					butSecond=0;
					Toast.makeText(RegisterActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e) {
					butSecondHandler.post(new Runnable() {
						@Override
						public void run() {
					butSecond=0;
					Toast.makeText(RegisterActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
						}
					});
				}
					}
				}).start();
				
			}
		});
		is_register=(CheckBox)findViewById(R.id.is_register);
		is_register_content=(TextView)findViewById(R.id.is_register_content);
		registerBtn=(Button)findViewById(R.id.registerBtn);
		
		is_register.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The checkbox only recolors the button. Registration itself is blocked by the
				// isChecked test in the submit handler.
				if(is_register.isChecked()){
					registerBtn.setBackgroundResource(R.color.back_color);
				}else{
					registerBtn.setBackgroundResource(R.color.public_my_color_gray);
				}
			}
		});
		is_register_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens WebViewActivity with the extra type "register_user_agreement", using a
				// fade transition.
				Intent it=new Intent(RegisterActivity.this, WebViewActivity.class);
				it.putExtra("type", "register_user_agreement");
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure with a toast: phone present
				// and 11 characters, code present, password at least 4 characters, confirmation
				// present and exactly equal, agreement checked.
				if(StringUtil.isEmpty(loginName.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginName_null, Toast.LENGTH_SHORT).show();
					return;
				}
				if(loginName.getText().toString().length()!=11){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginName_valid, Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtil.isEmpty(validateNumber.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_validate_no, Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtil.isEmpty(loginPwd.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginPwd_null, Toast.LENGTH_SHORT).show();
					return;
				}
				if(loginPwd.getText().toString().length()<4){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginPwd_valid, Toast.LENGTH_SHORT).show();
					return;
				}
				if(StringUtil.isEmpty(loginConfirmPwd.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_loginConfirmPwd_null, Toast.LENGTH_SHORT).show();
					return;
				}
				if(!loginConfirmPwd.getText().toString().equals(loginPwd.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_pwd_unanimous, Toast.LENGTH_SHORT).show();
					return;
				}
				if(!is_register.isChecked()){
					Toast.makeText(RegisterActivity.this, R.string.msg_user_register_is_yes, Toast.LENGTH_SHORT).show();
					return;
				}
                user=new User();
                user.setLoginName(loginName.getText().toString());
				// Only the MD5.encrypt result of the password is stored on the user object. The
				// same object is later sent to login and written to the cache.
				user.setLoginPwd(MD5.encrypt(loginPwd.getText().toString()));
				user.setValidateNumber(validateNumber.getText().toString());
                // The dialog is dismissed in the finally block below, so it closes on success and
                // on every exception.
                processProgress = ProgressDialog.show(RegisterActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);

		              
              	new Thread(new Runnable() {
					// Kept on the Runnable so the UI runnable posted from the finally block can
					// read them.
					String msgContent;
					boolean loginOk;
					@Override
					public void run() {
						try {
							rs=UserDataApi.userRegister(user,app.locData.longitude,app.locData.latitude);
							// Short-circuit: login is tried only when registration returns 1, and
							// addresses are loaded only when login returns true. The login call
							// passes the JPush registration ID. The toast then shows the
							// registration message even if login fails.
							if(rs.getResult()==1 && (loginOk=UserDataApi.userLogin(user,JPushInterface.getRegistrationID(RegisterActivity.this)))) initAddress();//注册成功后登录，取得userId、实名认证状态
							msgContent = rs.getMessage();
						} catch(HttpHostConnectException e) {
							// If an exception is thrown, msgContent is replaced by this text. rs
							// may still be null, which is why the success test checks rs first.
							msgContent = getResources().getString(R.string.msg_abnormal_net2work);
						} catch(Exception e){
							msgContent = getResources().getString(R.string.msg_abnormal_network);
						} finally{
							processProgress.dismiss();
							handler .post(new Runnable() {  
		                           
							@Override    
			                   public void run() {  
			                     Toast.makeText(RegisterActivity.this, msgContent, Toast.LENGTH_SHORT).show();
			                     // Navigation needs both a registration result of 1 and a true
			                     // login.
			                     if(rs!=null && rs.getResult()==1 && loginOk){
			                    	try { 
		                    	    	
			                    		AppCache.writeLoginInfoContent(user,RegisterActivity.this);
			                        	String loginType=RegisterActivity.this.getIntent().getStringExtra("LoginType");
			                        	Intent intent=new Intent(RegisterActivity.this, PersonalCenterActivity_New.class);
			    						intent.putExtra("loginName",user.getLoginName());
			    						
			                    		startActivity(intent);
			    						finish();
		                    		 } catch (Exception e) {
											e.printStackTrace();
									}
								  }
							   }  
		                   });        		
						}
					}
				}).start();
			}
		});
	}

	
	/**
	 * Fetches the server's address list, deletes this user's local addresses, then inserts the
	 * fetched ones. The delete also runs when the list is empty, so the local table mirrors the
	 * server. Exceptions go to the caller's catch: the toast then shows a network error, but
	 * loginOk is already true, so the success branch still runs.
	 */
	private void initAddress() throws Exception{
		    Map<String, Object> result = AddressDataApi.getAddressList(user);
		    List<AddressInfo> addressList = (List<AddressInfo>) result.get("addressList");    
		    AddressInfoDao addressInfoDao = DaoFactory.getAddressInfoDao(this);
		    addressInfoDao.deleteAddressByUserId(user.getUserId());
		    if(addressList!=null && addressList.size()>0){
		    	addressInfoDao.insertAddress(addressList, user.getUserId());
		    }
		    LoginActivity.initPatient(this, user);
	}
	
	@Override
	protected void onResume() {
		// The top-bar title and back arrow are set on every resume, and the arrow simply finishes
		// the activity.
		TextView topBarTextView=(TextView)findViewById(R.id.topbar_name);
		topBarTextView.setVisibility(View.VISIBLE);
		topBarTextView.setText(R.string.menu_btn_register);
		ImageView iv=(ImageView)findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown posts so they stop touching this activity's views after
		// destruction.
		butSecondHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
