/*
 * Shows the doctor's suggestion text in a dialog-style window with a transparent background.
 * onCreate starts a worker thread that requests the suggestion with tjbgId and the cached user.
 * The worker records a status code and posts an empty message. The handler then shows an error
 * toast or fills adviceCntTv, and dismisses the progress dialog.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.Tjbg;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.HealthDataApi;

import org.apache.http.conn.HttpHostConnectException;

public class MessageActivity extends Activity {
	private Tjbg tjbg;
	private TextView adviceCntTv;
	private ProgressDialog processProgress;
	private User user;
	private ImageView closebtn;

	private int result = 1;

	/**
	 * Never reassigned in this class, so every request is made with id 0.
	 */
	private Long tjbgId = 0l;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.activity_message);
		user = (User) AppCache.get("LOGININFO_OBJ", MessageActivity.this);
		initComponents();
		registerListener();
		initMsg();
	}

	private void initMsg() {
		processProgress = ProgressDialog.show(MessageActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);

		new Thread() {
			@Override
			public void run() {
				try {
					result = 1;
					tjbg = HealthDataApi.doctorSuggestion(user, tjbgId);
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
					result = -10;
				} catch (Exception e) {
					e.printStackTrace();
					result = 0;
				}
				// The message carries no data; the handler reads result and tjbg from the fields.
				Message msgMessage = new Message();
				xHandler.sendMessage(msgMessage);
			}
		}.start();
	}

	/*
	 * 组件初始化
	 */
	private void initComponents() {
		closebtn = (ImageView) findViewById(R.id.set_warnhandle_close);// 左上角关闭按钮
		adviceCntTv = (TextView) findViewById(R.id.adviceCntTv);
	}

	/*
	 * 初始化监听处理事件
	 */
	private void registerListener() {
		closebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				MessageActivity.this.onBackPressed();
				// onBackPressed is called first, then finish is called directly as well.
				MessageActivity.this.finish();
			}
		});
	}

	/*
	 * 数据加载后跳出后通知主线程的handler
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (result == 500 || result == 0) {
				Toast.makeText(MessageActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else if (result == -10) {
				Toast.makeText(MessageActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
			} else {
				// Reached only when result is still 1, meaning doctorSuggestion returned without
				// throwing.
				adviceCntTv.setText(tjbg.getDoctorSuggested());
			}
			processProgress.dismiss();
		}
	};
}
