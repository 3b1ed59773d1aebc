/*
 * Lists the follow-up reminders stored under the id passed in the "hbjlId" extra and lets the user
 * add new ones. A worker thread runs the query, stores the list and a status code in fields, and
 * posts an empty message to xHandler. On the main thread, xHandler turns the code into a toast or
 * rebinds the list. Submitting sends a timestamped RemarkInfo on another worker thread.
 * addOverHandler then clears the input and, on success, appends the remark locally and reuses
 * xHandler to redraw. Leaving by either the nav arrow or the back key returns result code 65 with
 * the list size.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.RemindRecordAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.Utility;
import com.alnovan.android.domain.RemarkInfo;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.DiagnosisRemindApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 复诊提醒
 * 
 */
public class DiagnosisRemindActivity extends Activity {
	private ProgressDialog processProgress;
	private TextView treatmentDateET;//提醒内容输入框
	private Button rightBottomBtn;//提交按钮
	private RoundCornerListView diagnosisLV;//复诊提醒记录列表
	private List<RemarkInfo> remarkInfoList;//复诊提醒记录数据集合
	private Long hbjlId;//复诊提醒id
	private RemarkInfo remarkInfo;//复诊提醒记录
	/**
	 * Fills each new remark's createDate as year-month-day and 24-hour time to the second. It is
	 * called from the submit worker thread.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private User user;//登陆信息
	private boolean flag = false;//标记用于提交复诊提醒
	/**
	 * Worker threads write this before posting and xHandler reads it, so it must be set before
	 * each message is sent.
	 */
	private int result = 1;//返回码  (1为成功;0和500为失败;-10为连接异常)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remind_diagnosis);
		findViews();
		// At this point the query has not run yet, so the first adapter is built on a null list.
		setAdapter();
		// 默认已登录的。
		Intent intent = getIntent();
		// getLong returns 0 if the key is absent, but getExtras() must not be null, so callers
		// have to start this activity with extras.
		hbjlId = intent.getExtras().getLong("hbjlId");
		user = (User)AppCache.get("LOGININFO_OBJ", this);
		// 开始请求
		processProgress = ProgressDialog.show(
				DiagnosisRemindActivity.this, "",
				getResources().getString(
						R.string.msg_operate_processing_alert), true);
		new Thread() {
			@Override
			public void run() {
				try {
					result = 1;
					// 加载复诊提醒记录列表
					remarkInfoList = DiagnosisRemindApi.healthRemarkQuery(hbjlId, user);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					result = -10;
				} catch (Exception e) {
					e.printStackTrace();
					result = 0;
				}
				// The handler was created with the activity on the main thread, so handling moves
				// back there for the UI work.
				Message msgMessage = xHandler.obtainMessage();
				msgMessage.sendToTarget();
			}

		}.start();
	}

	private void findViews() {
		diagnosisLV = (RoundCornerListView) findViewById(R.id.diagnosisLV);
	}

	// 设置adapter
	private void setAdapter() {
		// A new adapter is built on whatever list the field holds now. The height helper runs
		// after setAdapter so that it works on the new adapter.
		RemindRecordAdapter remindRecordAdapter = new RemindRecordAdapter(remarkInfoList,this,R.layout.listitem_remind);
		diagnosisLV.setAdapter(remindRecordAdapter);
		Utility.setListViewHeightBasedOnChildren(diagnosisLV);
	}

	@Override
	protected void onResume() {
		// Views and listeners are looked up and set on every resume, and each time they replace
		// the previous listeners.
		TextView titleView = (TextView) findViewById(R.id.topBarTextView);// 标题
		titleView.setText(R.string.title_activity_health_remind);
		ImageView iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The count is 0 when the query never produced a list, for example after a network
				// failure.
				intent.putExtra("remarkCnt", remarkInfoList == null ? 0 : remarkInfoList.size());
				setResult(65, intent);
				finish();
			}
		});
		rightBottomBtn = (Button) findViewById(R.id.btn_rightBottom);
		treatmentDateET = (TextView) findViewById(R.id.treatmentDateET);
		//提交按钮监听
		rightBottomBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String treatmentDateStr = treatmentDateET.getText()
				.toString();
				//为空判断
				if (StringUtil.isEmpty(treatmentDateStr)) {
					Toast.makeText(DiagnosisRemindActivity.this,
							R.string.msg_treatment_null, Toast.LENGTH_SHORT)
							.show();
				} else {
					// 开始提交
					processProgress = ProgressDialog.show(
							DiagnosisRemindActivity.this, "",
							getResources().getString(
									R.string.msg_operate_processing_alert),
							true);
					new Thread() {
						@Override
						public void run() {
							// The remark is kept in a field because addOverHandler appends this
							// same object to the list after a successful add.
							remarkInfo = new RemarkInfo();
							remarkInfo.setHbjlId(hbjlId);
							remarkInfo.setRemarkInfoContent(treatmentDateET.getText().toString());
							remarkInfo.setCreateDate(sdf.format(new Date()));
								try {
									// If the call throws, no message is sent, so the input is not
									// cleared and no toast is shown; only the dialog is closed.
									flag = DiagnosisRemindApi.healthRemarkAdd(remarkInfo, user, null);
									Message msg = new Message();
									addOverHandler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}finally{
									// This closes the dialog whether the add succeeded or threw.
									processProgress.dismiss();
								}
						}
					}.start();
				}
			}
		});
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("remarkCnt", remarkInfoList == null ? 0 : remarkInfoList.size());
			setResult(65, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Runs on the main thread after a completed add call. The input is cleared and the keyboard
	 * hidden before the result is checked.
	 */
	private Handler addOverHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			treatmentDateET.setText("");
			//收起输入法面板
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(treatmentDateET.getWindowToken(), 
			0);
			if(flag){
				Toast.makeText(DiagnosisRemindActivity.this, R.string.record_upload_success,
						Toast.LENGTH_SHORT).show();
				// The new remark is appended locally instead of querying again, to a new list
				// when the query failed; xHandler then redraws it.
				if (remarkInfoList == null) {
					remarkInfoList = new ArrayList<RemarkInfo>();
				}
				remarkInfoList.add(remarkInfo);
				// Resetting to 1 makes sure xHandler takes the redraw branch even if the earlier
				// query had stored a failure code.
				result = 1;
				Message msgMessage = new Message();
				xHandler.sendMessage(msgMessage);
			}else{
				Toast.makeText(DiagnosisRemindActivity.this, R.string.record_upload_failure,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	//加载复诊提醒信息
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 500
			if (result == 500 || result == 0) {
				Toast.makeText(DiagnosisRemindActivity.this,
						R.string.msg_abnormal_network, Toast.LENGTH_SHORT)
						.show();
			} else if (result == -10) {
				Toast.makeText(DiagnosisRemindActivity.this,
						R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT)
						.show();
			} else {
				// A non-null empty list only shows the no-result toast. A null list with a success
				// code falls through to the rebind branch.
				if (remarkInfoList != null && remarkInfoList.size() == 0) {
					// 无结果
					Toast.makeText(DiagnosisRemindActivity.this,
							R.string.noSearchResult, Toast.LENGTH_SHORT)
							.show();
				} else {
					setAdapter();
					diagnosisLV.setVisibility(View.VISIBLE);
				}
			}
			processProgress.dismiss();
		}
	};
}
