/*
 * Shows one record, picked by the "hbjlId" intent extra, for the user stored in AppCache under
 * "LOGININFO_OBJ". onCreate binds the views and shows a progress dialog, then starts a worker
 * thread that calls getDiagnosisRecordInfo and posts an empty message to xHandler. On the main
 * thread, xHandler reads the shared fields result and hbjl, fills the text views, the drug list
 * and the report thumbnails, and dismisses the dialog. toCommon opens the drug comment screen with
 * this record's ids and symptoms. The reminder row opens another screen for a result, and result
 * code 65 updates the remark count.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.DiagnosisDrugUseAdapter;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.ImageLoaderHelper;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.common.Utility;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.Hbjl;
import com.alnovan.android.domain.ReportFile;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.HealthDataApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

public class DiagnosisRecordInfoActivity extends Activity{
	private TextView diseaseNameTv; 
	private TextView createDateTv; 
	private TextView symptomValueTv; 
	private TextView hospitalNameTv; 
	private TextView drugStoreNameTv; 
	private TextView rowCntTv; 
	private RoundCornerListView diagnosisLV;
	
	private ScrollView scrollview;
	private User user;
	private Hbjl hbjl;
	/**
	 * Outcome of the last fetch: 1 on success, -10 when the host connection fails and 0 for any
	 * other exception. The worker thread writes it and xHandler reads it.
	 */
	private int result = 1;
	private ProgressDialog processProgress;
	private Long hbjlId = 0L;
	private ImageView headImgIv;
	private TextView ownNameTV;
	private HorizontalScrollView hsv_reportFile;
	private TextView tv_diagnosis_report;
	private StringBuffer urlSb;
	private static final int reportTvId = 0x111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_diagnosis_recordinfo);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		// Falls back to 0L when the intent has no "hbjlId" extra, and that value is still sent to
		// the API.
		hbjlId = getIntent().getLongExtra("hbjlId", 0L);
		initComponents();// 初始化控件
		registerListener();// 注册监听器
		initDataCtrl();// 初始化数据
		super.onCreate(savedInstanceState);
	}

	private void initComponents() {
		this.diseaseNameTv = (TextView) findViewById(R.id.diseaseNameTv);
		this.createDateTv = (TextView) findViewById(R.id.createDateTv);
		this.symptomValueTv = (TextView) findViewById(R.id.symptomValueTv);
		this.hospitalNameTv = (TextView) findViewById(R.id.hospitalNameTv);
		this.drugStoreNameTv = (TextView) findViewById(R.id.drugStoreNameTv);
		this.rowCntTv = (TextView) findViewById(R.id.rowCntTv);
		// The tag holds the numeric remark count; it starts at 0 and xHandler replaces it once the
		// record loads.
		this.rowCntTv.setTag(0);
		this.headImgIv = (ImageView) findViewById(R.id.headImgIv);
		this.ownNameTV = (TextView) findViewById(R.id.ownNameTV);
		String headUrl = getIntent().getStringExtra("headUrl");
		// With no "headUrl" extra the bundled no_head drawable is shown instead of loading an
		// image.
		if (!StringUtil.isEmpty(headUrl)){
			ImageLoaderHelper.displayImage(headUrl, headImgIv);
		}else{
			headImgIv.setImageResource(R.drawable.no_head);
		}
		ownNameTV.setText(getIntent().getStringExtra("nickname"));
		this.diagnosisLV = (RoundCornerListView) findViewById(R.id.diagnosisLV);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		hsv_reportFile = (HorizontalScrollView) findViewById(R.id.hsv_reportFile);
		tv_diagnosis_report = (TextView) findViewById(R.id.tv_diagnosis_report);
	}
	
	private void registerListener() {
	}
	
	private void initDataCtrl(){
		// The dialog is created before the thread starts, so processProgress is set by the time
		// xHandler calls dismiss.
		processProgress=ProgressDialog.show(DiagnosisRecordInfoActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert),true); 
		new Thread(){
   		@Override
			public void run() {
			getDiagnosisRecordInfo();
			// The message carries no data; xHandler works only from the result and hbjl fields.
			Message msgMessage = new Message();
			xHandler.sendMessage(msgMessage);
			}
		}.start();
	}
	
	/**
	 * Adds one 70dp thumbnail per file name, using the base URL plus the name, for example
	 * getUrl() "a/" and file "b.jpg" give "a/b.jpg". If the ReportFile or its list is null, the
	 * report strip and its title are hidden instead.
	 */
	private void initReport(ReportFile reportFile){
		if (reportFile!=null&&reportFile.getReportFiles()!=null){
			LinearLayout reportFileListLL = (LinearLayout) findViewById(R.id.reportFileListLL);
			for (int i=0;i<reportFile.getReportFiles().size();i++){
				// A new buffer is made on each pass so the base URL is not appended twice; after
				// the loop the field holds the last URL.
				urlSb = new StringBuffer(reportFile.getUrl());
				urlSb.append(reportFile.getReportFiles().get(i));
				RelativeLayout relativeLayout  = new RelativeLayout(this);
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams imRL = new RelativeLayout.LayoutParams(SizeUtil.dip2px(this, 70),SizeUtil.dip2px(this, 70));
				ImageView ivTemp = new ImageView(this);
				ivTemp.setId(reportTvId);
				ivTemp.setLayoutParams(imRL);
				ImageLoaderHelper.displayImage(urlSb.toString(), ivTemp);
				// The full URL is stored as the tag, and the click handler reads it back from the
				// clicked view. The viewer gets a one-item list and an empty "url" extra.
				ivTemp.setTag(urlSb.toString());
				ivTemp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DiagnosisRecordInfoActivity.this,ImagePagerActivity.class);
						List<String> imgUrl = new ArrayList<String>();
						imgUrl.add(v.getTag().toString());
						intent.putExtra("fileNames", (Serializable) imgUrl);
						intent.putExtra("url", "");
						startActivity(intent);
					}
				});
				relativeLayout.addView(ivTemp);
				relativeLayout.setLayoutParams(rlp);
				reportFileListLL.addView(relativeLayout);
			}
		}else{
			hsv_reportFile.setVisibility(View.GONE);
			tv_diagnosis_report.setVisibility(View.GONE);
		}
	}
	
	// 加载当前页数据
    private Handler xHandler = new Handler() {  
        public void handleMessage(Message msg) {      
        	// Result 0 (or 500) shows the generic network toast, and -10 shows the connection
        	// toast. Only other values, normally 1, fill the page.
        	if(result != 500 && result != 0){
				if(result == -10){
					Toast.makeText(DiagnosisRecordInfoActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
				}else{
					// The page is filled only when both the record and its drug list are non-null;
					// otherwise only the drug list is hidden, and scrollview is not made visible.
					if(hbjl!=null&&hbjl.getDrugList()!=null){
						List<Drug> drugList = hbjl.getDrugList();
						// The drug section appears only for a non-empty list, but an empty list
						// still fills the other fields and the reports.
						if(drugList!=null&&drugList.size()!=0){
							DiagnosisDrugUseAdapter diagnosisRecordAdapter = new DiagnosisDrugUseAdapter(drugList, DiagnosisRecordInfoActivity.this, R.layout.listitem_diagnosis_drug_use);
							diagnosisLV.setAdapter(diagnosisRecordAdapter);
							// Runs after setAdapter so the helper measures the rows the new
							// adapter supplies.
							Utility.setListViewHeightBasedOnChildren(diagnosisLV);
							findViewById(R.id.diagnosisRl).setVisibility(View.VISIBLE);
						}
						initReport(hbjl.getReportFile());
					    if(!StringUtil.isEmpty(hbjl.getDiseaseName())){
					    	diseaseNameTv.setText(hbjl.getDiseaseName());
					    }else{
					    	diseaseNameTv.setText(R.string.txt_no_diseaseName_data);
					    }
					    if(!StringUtil.isEmpty(hbjl.getSymptomNames())){
					    	symptomValueTv.setText(hbjl.getSymptomNames());
					    }else{
					    	symptomValueTv.setText(R.string.txt_no_data);
					    }
					    createDateTv.setText(hbjl.getHbDateStr());
					    if(!StringUtil.isEmpty(hbjl.getHospitalName())){
					    	hospitalNameTv.setText(hbjl.getHospitalName());
					    }else{
					    	hospitalNameTv.setText(R.string.txt_no_data);
					    }
					    if(!StringUtil.isEmpty(hbjl.getDrugStoreName())){
					    	drugStoreNameTv.setText(hbjl.getDrugStoreName());
					    }else{
					    	drugStoreNameTv.setText(R.string.txt_no_data);
					    }
					    // A count of 3 shows "(3条)"; the tag keeps the plain number.
					    rowCntTv.setText("("+hbjl.getRemarkInfosCnt()+"条)");
					    rowCntTv.setTag(hbjl.getRemarkInfosCnt());
					    scrollview.setVisibility(View.VISIBLE);
					}else{
						diagnosisLV.setVisibility(View.GONE);
					}
				}		
			}else{
				Toast.makeText(DiagnosisRecordInfoActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			}
        	// Every branch reaches this, so the dialog closes on success and on every error.
        	processProgress.dismiss();
        }  
    };
    
	// 查询病历详情
	private Hbjl getDiagnosisRecordInfo() {
		try {
			result = 1;
			hbjl = HealthDataApi.diagnosisRecordInfo(user, hbjlId);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
			result = -10;
		} catch (Exception e) {
			e.printStackTrace();
			result = 0;
		}
		return hbjl;
	}
	/**
	 * 跳转到药品评价页面
	 */
    public void toCommon(Long drugId){
    	Intent intent = new Intent(DiagnosisRecordInfoActivity.this,DiagnosisRecordInfoCommonActivity.class);
    	intent.putExtra("drugId", drugId.toString());
    	intent.putExtra("hbjlId", hbjlId.toString());
    	intent.putExtra("symptomIds", hbjl.getSymptomIds());
    	intent.putExtra("symptomNames", hbjl.getSymptomNames());
    	startActivity(intent);
    }
	@Override
	protected void onResume() {
		((TextView) findViewById(R.id.topBarTextView)).setText(R.string.title_activity_diagnosis_record);
		ImageView iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ImageView view = (ImageView) findViewById(R.id.headImgIv);
		LinearLayout ll_remind = (LinearLayout) findViewById(R.id.ll_remind);
		ll_remind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DiagnosisRecordInfoActivity.this, DiagnosisRemindActivity.class);
				// Here hbjlId goes as a Long extra, unlike the string sent in toCommon; the
				// request code is 60.
				intent.putExtra("hbjlId", hbjlId);
				startActivityForResult(intent, 60);
			}
		});
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 65 is handled, whatever the request code. A missing "remarkCnt" extra
		// gives 0, and only the text changes, not rowCntTv's tag.
		if (resultCode == 65) {
			initRemarkCnt(data.getIntExtra("remarkCnt", 0));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initRemarkCnt(int remarkCnt) {
		rowCntTv.setText("("+remarkCnt+"条)");
	}
}
