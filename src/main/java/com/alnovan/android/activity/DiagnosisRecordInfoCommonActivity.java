/*
 * Shows one drug's rating form for a record, either to enter a new comment or to show an existing
 * one read-only. onCreate reads the drug, record and symptom extras, builds the form and starts a
 * thread that queries any existing comment into resultMap, then posts what=2. xHandler then calls
 * initPageRecore, which adds one symptom rating row per name and, if a saved comment exists, fills
 * in every score and locks the form. The save button gathers the symptom scores into a string,
 * submits everything on another thread, and posts what=1; on success a toast is shown and the
 * screen finishes. The fields result and resultMap pass outcomes from the worker threads to the
 * handler.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.common.SizeUtil;
import com.alnovan.android.common.StringUtil;
import com.alnovan.android.domain.Symptom;
import com.alnovan.android.domain.User;
import com.alnovan.android.netapi.HealthDataApi;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class DiagnosisRecordInfoCommonActivity extends Activity{
	private String drugId;
	private String hbjlId;
	private String symptomIds;
	private String symptomNames;
	private ImageView iv;
	private User user;
	private Map<String, Object> resultMap;
	private ProgressDialog processProgress;
	/**
	 * Same codes as the record screen: 1 on success, -10 on connection failure, 0 on any other
	 * exception.
	 */
	private int result = 1;
	private RatingBar drugUseEffectRB;
	private RatingBar sideEffectRB;
	private RatingBar priceRB;
	private LinearLayout symptomRL;
	/**
	 * Built on save as "id,rating" pairs joined by "|", for example "12,3.0|15,4.5".
	 */
	private StringBuffer symptomScore;
	private Button topBtn;
	private EditText feedbackinfo_et;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_diagnosis_common);
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		drugId = getIntent().getStringExtra("drugId");
		hbjlId = getIntent().getStringExtra("hbjlId");
		// Symptom fields are set only when symptomIds is non-empty. The names are trimmed, and
		// each double space becomes a single space, so the later split on one space lines up with
		// the ids.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("symptomIds"))){
			symptomIds = getIntent().getStringExtra("symptomIds");
			symptomNames = getIntent().getStringExtra("symptomNames").trim().replace("  ", " ");
		}
		initComponents();// 初始化控件
		registerListener();// 注册监听器
		initCtrlData();
		super.onCreate(savedInstanceState);
	}
	
	private void initCtrlData(){
		processProgress=ProgressDialog.show(DiagnosisRecordInfoCommonActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert),true); 
		new Thread(){
   		@Override
			public void run() {
   			getDrugCommont();
   			// what=2 tells xHandler to build the page from the query result.
   			Message msgMessage = xHandler.obtainMessage(2);
			xHandler.sendMessage(msgMessage);
			}
		// Runs on the worker thread. On failure resultMap keeps its earlier value, null on first
		// load, and the form stays editable.
		private void getDrugCommont(){
			try {
				result = 1;
				resultMap = HealthDataApi.drugCommentsQuery(user,hbjlId,drugId);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				result = -10;
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
		}
		}.start();
	}

	private void initComponents() {
		((TextView) findViewById(R.id.topBarTextView)).setText(R.string.title_activity_diagnosis_record);
		iv = (ImageView) findViewById(R.id.nav_left);
		iv.setVisibility(View.VISIBLE);
		this.drugUseEffectRB = (RatingBar) findViewById(R.id.drugUseEffectRB);
		this.sideEffectRB = (RatingBar) findViewById(R.id.sideEffectRB);
		this.priceRB = (RatingBar) findViewById(R.id.priceRB);
		this.feedbackinfo_et = (EditText) findViewById(R.id.feedbackinfo_et);
		this.symptomRL = (LinearLayout) findViewById(R.id.symptomRL);
		topBtn = (Button) findViewById(R.id.topBtn);
		topBtn.setVisibility(View.VISIBLE);
		topBtn.setBackgroundResource(R.drawable.bt_save_white_selector);
	}

	private void registerListener() {
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		topBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				symptomScore = new StringBuffer();
				// Each row's tag holds the symptom id set in initPageRecore. For example, tag "12"
				// with rating 3.5 appends "12,3.5|".
				for (int i =0;i<symptomRL.getChildCount();i++){
					LinearLayout symptomItemRL = (LinearLayout) symptomRL.getChildAt(i);
					TextView symptomTv = (TextView) symptomItemRL.findViewById(R.id.symptomTv);
					RatingBar rB = (RatingBar) symptomItemRL.findViewById(R.id.symptomRB);
					symptomScore.append(symptomTv.getTag());
					symptomScore.append(",");
					symptomScore.append(rB.getRating());
					symptomScore.append("|");
				}
				// Removes the trailing "|". With no rows the string stays empty.
				if (!StringUtil.isEmpty(symptomScore.toString()))
					symptomScore = new StringBuffer(symptomScore.toString().substring(0,symptomScore.toString().length()-1));
				processProgress=ProgressDialog.show(DiagnosisRecordInfoCommonActivity.this, "", getResources().getString(R.string.msg_operate_processing_alert),true);
				new Thread(){
					public void run() {
						try {
							result = 1;
							// The ids are parsed with Long.valueOf, and a non-numeric id is caught
							// by the generic handler and sets result to 0.
							HealthDataApi.drugComments(Long.valueOf(hbjlId),user,Long.valueOf(drugId),
									drugUseEffectRB.getRating(),sideEffectRB.getRating(),
									priceRB.getRating(),symptomScore.toString(),feedbackinfo_et.getText().toString());
						} catch (HttpHostConnectException e) {
							e.printStackTrace();
							result = -10;
						} catch (Exception e) {
							result = 0;
							e.printStackTrace();
							}
						// what=1 is sent even after a failure; xHandler checks result before
						// acting on what.
						Message msgMessage = xHandler.obtainMessage(1);
						msgMessage.sendToTarget();
				}
				}.start();
			}
		});
	}
	// 加载当前页数据
    private Handler xHandler = new Handler() {  
        public void handleMessage(Message msg) {      
        	if(result != 500 && result != 0){
				if(result == -10){
					Toast.makeText(DiagnosisRecordInfoCommonActivity.this, R.string.msg_abnormal_net2work, Toast.LENGTH_SHORT).show();
				}else{
					// The what value picks the follow-up only after result passes the checks: 1
					// means the save finished, 2 means the query finished.
					if(msg.what==1){
						Toast.makeText(DiagnosisRecordInfoCommonActivity.this, R.string.msg_user_success_operate, Toast.LENGTH_SHORT).show();
						finish();
					}
					if (msg.what==2){
						initPageRecore();
					}
				}		
			}else{
				Toast.makeText(DiagnosisRecordInfoCommonActivity.this, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
			}
        	processProgress.dismiss();
        }  
    };
    
    private void initPageRecore(){
    	findViewById(R.id.numFourRL).setVisibility(View.VISIBLE);
    	if(!StringUtil.isEmpty(symptomIds)){
    		String[] symptomIdsArr = symptomIds.split(",");
    		// Names are split on single spaces and ids on commas, and each name takes the id at
    		// the same index. For example, ids "3,7" and names "a b" give rows a→3 and b→7, so the
    		// code relies on having no more names than ids.
    		String[] symptomNamesArr = symptomNames.split(" ");
    		if (symptomIdsArr!=null&&symptomIdsArr.length>0){
    			for(int i=0;i<symptomNamesArr.length;i++){
    				LinearLayout symptomItemRL =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_ration, null);
    				TextView symptomTv = (TextView) symptomItemRL.findViewById(R.id.symptomTv);
    				symptomTv.setText(symptomNamesArr[i]+"：");
    				symptomTv.setTag(symptomIdsArr[i]);
    				symptomItemRL.setPadding(0, 0, 0, SizeUtil.dip2px(this, 15));
    				symptomRL.addView(symptomItemRL);
    				}
    		}
    	}else{
    		findViewById(R.id.numFourRL).setVisibility(View.GONE);
    	}
    	// A saved comment is detected by "effectScore". The other three keys are then read and
    	// parsed as floats too.
    	if (resultMap!=null&&resultMap.get("effectScore")!=null){
    		drugUseEffectRB.setRating(Float.parseFloat(resultMap.get("effectScore").toString()));
    		sideEffectRB.setRating(Float.parseFloat(resultMap.get("sideEffectScore").toString()));
    		priceRB.setRating(Float.parseFloat(resultMap.get("priceScore").toString()));
    		// An empty saved comment is shown as a single space.
    		feedbackinfo_et.setText(StringUtil.isEmpty(resultMap.get("commentContent").toString())?" ":resultMap.get("commentContent").toString());
    		Map symptomMap = (Map) resultMap.get("symptomMap");
    		if (symptomRL!=null){
    			for (int i =0;i<symptomRL.getChildCount();i++){
    				LinearLayout symptomItemRL = (LinearLayout) symptomRL.getChildAt(i);
    				TextView symptomTv = (TextView) symptomItemRL.findViewById(R.id.symptomTv);
    				symptomTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    				// symptomMap is keyed by Long, so the tag string is converted before lookup.
    				// Each row's symptom must be present in the map.
    				Symptom symptom = (Symptom) symptomMap.get(Long.valueOf(symptomTv.getTag().toString()));
    				RatingBar rB = (RatingBar) symptomItemRL.findViewById(R.id.symptomRB);
    				rB.setRating(symptom.getScore());
    				rB.setEnabled(false);
    			}
    		}
    		// With a saved comment the form is view-only: every input is disabled and the save
    		// button is hidden.
    		feedbackinfo_et.setEnabled(false);
    		drugUseEffectRB.setEnabled(false);
    		sideEffectRB.setEnabled(false);
    		priceRB.setEnabled(false);
    		topBtn.setVisibility(View.GONE);
    	}
    }
}
