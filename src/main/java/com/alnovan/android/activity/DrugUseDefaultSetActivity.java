/*
 * Screen for a patient's default medication settings: three meal times, reminder channels (SMS,
 * ring, app message) and an SMS phone number. onCreate reads the patientId extra and the cached
 * logged-in user, sets up views and listeners, then queryData loads the saved settings. Loading
 * and saving both run the network call on a worker thread and post the outcome to xHandler, so
 * views are only touched on the main thread. The shared field result holds the latest code (1 ok,
 * -10 connection refused, 500 other failure), and processResult shows an alert based on it.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.DateTimePickerDialogUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.DefaultParameters;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DrugDataApi;
import com.alnovan.android.support.ProcessResult;

import org.apache.http.conn.HttpHostConnectException;

/**
 * @Title:		DrugUseDefaultSetActivity.java 
 * @Package		com.alnovan.android.activity 
 * @Desc:       用药默认参数设置界面
 */
public class DrugUseDefaultSetActivity extends Activity{

	private TextView topBarTextView;
	private Button btn_leftBottom;
	
	private ImageView iv;		//返回按钮
	
	private ProcessResult processResult;
	
	
	private TextView tv_firstDinner;
	private TextView tv_secondDinner;
	private TextView tv_thirdDinner;
	
	private CheckBox duanxCB;
	private CheckBox bellCB;
	private CheckBox appInfoCB;
	
	private EditText phoneNumET;
	
	/**
	 * Set only after a successful save, when it holds the success text shown in the toast.
	 */
	private String msgContent = null;
	
	/**
	 * Created when the activity is constructed, so its posted Runnables run on the main thread.
	 */
	private	Handler xHandler = new Handler();
	private User user;
	private ProgressDialog processProgress;
	
	private DateTimePickerDialogUtil dateTimePickerDialogUtil;
	
	/**
	 * Read from the "patientId" extra, 0 when absent, and sent with both the load and the save
	 * requests.
	 */
	private Long currentPatientId;
	
	/**
	 * Status code shared by the load and save paths; checked after each attempt to choose the
	 * alert.
	 */
	private int result = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_druguse_defaultset);
		
		this.currentPatientId = this.getIntent().getLongExtra("patientId", 0l);
		
		//设置日期时间控件
		dateTimePickerDialogUtil = new DateTimePickerDialogUtil(this);
		
		//当前登录用户
		this.user = (User)AppCache.get("LOGININFO_OBJ",this);
		
		this.initCoponent();
		this.registerListener();
		
		// Obtained before queryData, whose completion code calls showAlert or hideAlert on it.
		processResult = ProcessResult.getInstants(this);	
		
		//获取默认用药参数设置信息
		queryData();
	}
	
	
	private void queryData(){
		// queryDefaultParamSet is called on a worker thread while the dialog is
		// showing.
		this.processProgress = ProgressDialog.show(DrugUseDefaultSetActivity.this, "", this.getResources().getString(R.string.msg_operate_processing_alert), true);//显示进度条 
		
		// The worker only captures the loaded parameters or the exception into final locals; the
		// UI work happens in the posted Runnable.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultParameters loaded = null;
				Exception loadError = null;
				try {
					loaded = DrugDataApi.queryDefaultParamSet(currentPatientId,user);
				} catch (Exception e) {
					loadError = e;
				}
				final DefaultParameters loadedParameters = loaded;
				final Exception queryError = loadError;
				xHandler.post(new Runnable() {
					@Override
					public void run() {
		try {
			if(queryError != null){
				// Rethrowing on the main thread lets the catch blocks below classify it:
				// HttpHostConnectException gives -10, anything else gives 500.
				throw queryError;
			}
			DefaultParameters defaultParameters = loadedParameters;
			
			if(defaultParameters != null){
				
				tv_firstDinner.setText(defaultParameters.getFirstDinnerTime());
				tv_secondDinner.setText(defaultParameters.getSecDinnerTime());
				tv_thirdDinner.setText(defaultParameters.getThirdDinnerTime());
				
				//提醒方式1,2,3,分别为短信，铃声，应用消息(1:选中,0:未选中)
				String[] remindWayArr = defaultParameters.getRemindWay().split(",");
				//提醒方式其它参数（1,2,3类别分别为手机号码、空、空）
				String[] remindWayValArr =  defaultParameters.getRemindWayVal().split(",");
				// Expects exactly three flags; for example "1,0,1" checks SMS and app message and
				// unchecks ring. Any other count leaves the checkboxes as laid out.
				if(remindWayArr != null && remindWayArr.length == 3){
					//选中
					if("1".equals(remindWayArr[0])){
						duanxCB.setChecked(true);
					}else{//否则没有选中
						duanxCB.setChecked(false);
					}
					
					//选中
					if("1".equals(remindWayArr[1])){
						bellCB.setChecked(true);
					}else{//否则没有选中
						bellCB.setChecked(false);
					}
					// Same rule as the two checks above: checked only for "1".
					appInfoCB.setChecked("1".equals(remindWayArr[2]));
					
					//短信手机号码
					if(remindWayValArr.length != 0){
						phoneNumET.setText(remindWayValArr[0]);
					}
					
				}
				
			}
		} catch (HttpHostConnectException e) {
			result = -10;
		} catch (Exception e1) {
			result = 500;
			e1.printStackTrace();
		}finally{
			// The dialog is dismissed on both success and failure; the alert decision is posted as
			// a separate main-thread step.
			processProgress.dismiss();
			xHandler.post(new Runnable() {

				@Override
				public void run() {	
					if(result == 500){//提交失败
						processResult.showAlert(500);
					}else if(result == -10){//提交发生exception
						processResult.showAlert(-10);
					}else{
						// A load with no error hides any alert left over from an earlier failure.
						processResult.hideAlert();
					}
				}
				
			});
						
		}
		
		
					}
				});
			}
		}).start();
		if(!StringUtil.isEmpty(this.msgContent)){
			Toast.makeText(DrugUseDefaultSetActivity.this, msgContent, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void initCoponent(){
		btn_leftBottom = (Button)this.findViewById(R.id.btn_leftBottom);
		btn_leftBottom.setText(R.string.btn_text_ok);
		btn_leftBottom.setBackgroundResource(R.drawable.bt_btngreen_selector);
		btn_leftBottom.setVisibility(View.VISIBLE);
		
		this.tv_firstDinner = (TextView)this.findViewById(R.id.tv_firstDinner);
		this.tv_secondDinner = (TextView)this.findViewById(R.id.tv_secondDinner);
		this.tv_thirdDinner = (TextView)this.findViewById(R.id.tv_thirdDinner);
		
		this.phoneNumET =  (EditText)this.findViewById(R.id.phoneNumET);
		
		this.duanxCB = (CheckBox)this.findViewById(R.id.duanxCB);
		this.duanxCB.setButtonDrawable(R.drawable.checkboxbg);
		
		this.bellCB = (CheckBox)this.findViewById(R.id.bellCB);
		this.bellCB.setButtonDrawable(R.drawable.checkboxbg);
		
		this.appInfoCB = (CheckBox)this.findViewById(R.id.appInfoCB);
				
		
		this.topBarTextView = (TextView) this.findViewById(R.id.topBarTextView);
		topBarTextView.setText(R.string.soft_top_title_druguser_defaut_param);
		
		iv = (ImageView)this.findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		
	}
	
	private void registerListener(){
		// All three meal-time fields share the picker utility's time listener.
		tv_thirdDinner.setOnClickListener(this.dateTimePickerDialogUtil.getTimeListener());
		tv_secondDinner.setOnClickListener(this.dateTimePickerDialogUtil.getTimeListener());
		tv_firstDinner.setOnClickListener(this.dateTimePickerDialogUtil.getTimeListener());
		
		iv.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				DrugUseDefaultSetActivity.this.finish();
			}
		});
		
		btn_leftBottom.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				DefaultParameters defaultParameters = new DefaultParameters();
				defaultParameters.setFirstDinnerTime(tv_firstDinner.getText().toString());
				defaultParameters.setSecDinnerTime(tv_secondDinner.getText().toString());
				defaultParameters.setThirdDinnerTime(tv_thirdDinner.getText().toString());
				
				//选中短信提醒方式，手机号码为空或格式不对
				if(duanxCB.isChecked()){
					//判断手机号码格式
					if(StringUtil.isEmpty(phoneNumET.getText().toString()) 
							|| !StringUtil.isMobileNO(phoneNumET.getText().toString()) ){
						// When SMS is checked, an empty or non-mobile number stops the save with a
						// toast before any request is sent.
						Toast.makeText(DrugUseDefaultSetActivity.this, R.string.feedback_telnot_msg, Toast.LENGTH_SHORT).show();
						return ;
					}
				}else{
					// Clearing the number when SMS is off makes the saved value string start with
					// nothing, giving ",,".
					phoneNumET.setText("");//若没有选中短信提醒，设置手机号码为空.
				}
				
				//提醒方式1,2,3,分别为短信，铃声，应用消息(1:选中,0:未选中)
				StringBuffer remindWayStr = new StringBuffer();
				// Builds the flag string in SMS, ring, app order; for example, SMS and app checked
				// with ring off gives "1,0,1".
				remindWayStr.append(duanxCB.isChecked()?"1":"0")
							.append(",")
							.append(bellCB.isChecked()?"1":"0")
							.append(",")
							.append(appInfoCB.isChecked()?"1":"0");
				defaultParameters.setRemindWay(remindWayStr.toString());//如：1,0,1
				
				//提醒方式其它参数（1,2,3类别分别为手机号码、空、空）
				StringBuffer remindWayValStr = new StringBuffer();
				// Phone number then two empty slots, matching the layout queryData parses back; a
				// number P gives "P,,".
				remindWayValStr.append(phoneNumET.getText())
									.append(",")
									.append("")
									.append(",")
									.append("");
				defaultParameters.setRemindWayVal(remindWayValStr.toString());
				
				// Reset before each save so a code from an earlier failed attempt does not trigger
				// an alert.
				result = 1;
				final DefaultParameters saveParameters = defaultParameters;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Exception error = null;
						try {
							DrugDataApi.defaultParamSet(currentPatientId,user, saveParameters);
						} catch (Exception e) {
							error = e;
						}
						final Exception saveError = error;
						xHandler.post(new Runnable() {
							@Override
							public void run() {
				try {
					if(saveError != null){
						// Rethrown so the catch blocks map the save failure to -10 or 500 on the
						// main thread.
						throw saveError;
					}
					msgContent = getResources().getString(R.string.msg_user_success_operate);
					
					//保存成功，页面提示后，再退出界面
					Toast.makeText(DrugUseDefaultSetActivity.this, msgContent, Toast.LENGTH_SHORT).show();
					// The screen closes only after a successful save; on failure it stays open for
					// another try.
					DrugUseDefaultSetActivity.this.finish();
					
				} catch (HttpHostConnectException e) {
					result = -10;
					e.printStackTrace();
				} catch (Exception e1) {
					result = 500;
					e1.printStackTrace();
				}finally{
							
					processProgress.dismiss();
					xHandler.post(new Runnable() {

						@Override
						public void run() {	
							// Only failures raise an alert here; a successful save has already
							// closed the screen.
							if(result == 500){//提交失败
								processResult.showAlert(500);
							}else if(result == -10){//提交发生exception
								processResult.showAlert(-10);
							}	
						}
						
					});
				}
							}
						});
					}
				}).start();
				
			}
		});
	}
	
	
}
