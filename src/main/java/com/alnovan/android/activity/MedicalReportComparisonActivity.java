/*
 * Fetches a comparison of the patient's reports, as Depart entries, for the patient id passed in
 * the intent and shows them in a rounded list view. A worker thread fills departList and a status
 * code, then posts to xHandler. The handler either shows an error toast or binds the adapter and
 * reveals the content area. Tapping the advice row opens MessageActivity, and the left nav icon
 * closes the screen.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.MedicalReportAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.Utility;
import com.alnovan.android.domain.Depart;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.HealthDataApi;

import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class MedicalReportComparisonActivity extends Activity {
	private User user;
	private Long patientId;
	private List<Depart> departList;
	private RelativeLayout doctorAdviceRL;
	private RelativeLayout rl_content;
	private RoundCornerListView diagnosisLV;

	private ImageView iv;

	private ProgressDialog processProgress;
	private int result = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report_comparison);
		user = (User) AppCache.get("LOGININFO_OBJ", MedicalReportComparisonActivity.this);
		// A missing extra yields 0, which is then sent to the server as the patient id.
		patientId = getIntent().getLongExtra("patientId", 0L);
		initComponents();
		registerListener();
		initDataCtrl();
		super.onCreate(savedInstanceState);
	}

	private void initDataCtrl() {
		processProgress = ProgressDialog.show(MedicalReportComparisonActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert), true);

		new Thread() {
			@Override
			public void run() {
				getDepartListData();
				Message msgMessage = xHandler.obtainMessage();
				msgMessage.sendToTarget();
			}
		}.start();
	}

	private List<Depart> getDepartListData() {
		try {
			result = 1;
			departList = HealthDataApi.medicalcontrast(user, patientId);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			// On failure departList keeps whatever it held before, which is null on the first
			// load.
			result = -10;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return departList;
	}

	private void initComponents() {
		// 医生建议
		doctorAdviceRL = (RelativeLayout) findViewById(R.id.doctorAdviceRL);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		diagnosisLV = (RoundCornerListView) findViewById(R.id.diagnosisLV);
		TextView tv = (TextView) findViewById(R.id.topBarTextView);// TOP栏文字显示
		tv.setText(R.string.title_activity_report_comparison);
		iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
	}

	private void registerListener() {
		doctorAdviceRL.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MedicalReportComparisonActivity.this, MessageActivity.class);
				startActivity(intent);
			}
		});
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

	}

	/*
	 * 数据加载后跳出后通知主线程的handler
	 */
	private Handler xHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only 1, 0 and -10 are set in this class; after a success, 1 falls through to the
			// list check.
			if (result == 500 || result == 0) {
				Toast.makeText(MedicalReportComparisonActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			} else if (result == -10) {
				Toast.makeText(MedicalReportComparisonActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
			} else {
			    //填充绘制具体的病情详情条目
				if (departList == null || departList.size() == 0) {
					Toast.makeText(MedicalReportComparisonActivity.this, R.string.noSearchResult, Toast.LENGTH_SHORT).show();
				} else {
					
					MedicalReportAdapter diagnosisRecordAdapter = new MedicalReportAdapter(departList, MedicalReportComparisonActivity.this, R.layout.listitem_report_comparison);
					diagnosisLV.setAdapter(diagnosisRecordAdapter);
					// Called after setAdapter so that the height is computed from the bound rows.
					Utility.setListViewHeightBasedOnChildren(diagnosisLV);
					// The content area becomes visible only when at least one row exists.
					rl_content.setVisibility(View.VISIBLE);
				}
			}
			processProgress.dismiss();
		}
	};
}
