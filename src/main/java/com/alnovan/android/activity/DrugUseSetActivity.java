/*
 * Lists the drugs passed in the launching intent and offers three next steps: return to add more
 * by hand, move to the barcode scanner with the same patient and drug list, or confirm. The list
 * view gets one single-text row per drug. The scroll view around it is hidden when the list is
 * empty. A result with code 95 is relayed to this screen's caller with its remind extra, and the
 * screen then closes.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.Utility;
import com.alnovan.android.domain.Drug;
import com.alnovan.android.domain.Remind;
import com.alnovan.android.support.camera.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugUseSetActivity extends FrameActivity_New  {

	private RoundCornerListView patientLv; 
	//上方返回键
    private ImageView iv ;
    private TextView tv;
    private Button leftBottomBtn;
    private Button btn_center;
    private Button rightBottomBtn;
    private String operateType;
    
    private Resources res;
    /**
     * One map per drug, each holding only the name under "drugName", the key SimpleAdapter binds
     * to text1.
     */
    List<Map<String,Object>> drugListData;
    
    Intent intent ;
    //当前选择用药者id
    private Long currentPatientId;
    private List<Drug> drugList;
    private ScrollView scrollview;
	 @Override  
	protected void init(Bundle savedInstanceState) {
		 super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_druguser_set); 
		 intent = getIntent();
		 // getSerializableExtra gives null when the extra is absent; the empty check below needs a
		 // non-null, empty list before it hides anything.
		 drugList = (List<Drug>)intent.getSerializableExtra("drugList");
		 currentPatientId = intent.getLongExtra("patientId",0);
		 operateType = intent.getStringExtra("operateType");
	     findViews();
	     registerListener();
	     setAdapter();
	     // Hides the scroll view only for an empty list; a null list leaves it shown.
	     if(getDrugList() !=null && (getDrugList().size()==0)){
				 scrollview.setVisibility(View.GONE);
			}
	
	 }
	 
	 private void findViews(){
	     
	     patientLv = (RoundCornerListView) findViewById(R.id.patientLv);
	 	 scrollview =(ScrollView)findViewById(R.id.scrollview);
	     //上方返回键
	     tv = (TextView)findViewById(R.id.topBarTextView);
	     tv.setText(R.string.text_content_drug_list);
	     iv  = (ImageView)findViewById(R.id.nav_left); 
	     iv.setVisibility(View.VISIBLE);
	     
	     leftBottomBtn = (Button)findViewById(R.id.btn_leftBottom);
	     leftBottomBtn.setText(R.string.btn_text_continue_hand_add);
	     leftBottomBtn.setBackgroundResource(R.drawable.bt_btnorange_selector);
	     leftBottomBtn.setVisibility(View.VISIBLE);
	     
	     btn_center = (Button)findViewById(R.id.btn_center);
	     btn_center.setText(R.string.btn_text_continue_scan_add);
	     btn_center.setBackgroundResource(R.drawable.bt_btnorange_selector);
	     btn_center.setVisibility(View.VISIBLE);
	     
	     rightBottomBtn = (Button)findViewById(R.id.btn_rightBottom);
	     rightBottomBtn.setVisibility(View.VISIBLE);
	     rightBottomBtn.setBackgroundResource(R.drawable.bt_btngreen_selector);
	     rightBottomBtn.setText(R.string.btn_text_ok);
	 }
	 private void registerListener(){
		   
		    iv.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					finish(); 
				}
		  	});
		    //继续手动添加
		    leftBottomBtn.setOnClickListener(new View.OnClickListener(){
		  		public void onClick(View v){
				// "Continue adding by hand" only closes this screen, returning to the screen that
				// launched it.
				finish(); 
			  	}
		    });
		    //继续扫码添加
			btn_center.setOnClickListener(new View.OnClickListener(){
			  	public void onClick(View v){
			  		// Hands the patient id and the current drug list to CaptureActivity with
			  		// operateType barCodeScan, then finishes this screen so it is not left beneath
			  		// the scanner.
			  		Intent intent = new Intent() ;
				  	intent.putExtra("patientId", currentPatientId);
				  	intent.putExtra("drugList", (Serializable) getDrugList());
				  	intent.putExtra("operateType", "barCodeScan");
				  	intent.setClass(DrugUseSetActivity.this, CaptureActivity.class);
				  	startActivity(intent);
			  		finish(); 
			  	}
			});
			//确定按钮:没有药品时提示
		  	rightBottomBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					// Only the empty case has an effect: with one or more drugs, the button does
					// nothing here.
					if(getDrugList() !=null && (getDrugList().size() == 0)){
						Toast.makeText(DrugUseSetActivity.this, R.string.msg_no_drug_selector, Toast.LENGTH_SHORT).show();
					}
				}
			});
	 }
	 
	 private void setAdapter(){
			 drugListData = getGroupTwolistData();
			 patientLv.setAdapter(new SimpleAdapter(this, drugListData, android.R.layout.simple_list_item_1,
					 new String[] { "drugName" }, new int[] { android.R.id.text1 }));
		  	 Utility.setListViewHeightBasedOnChildren(patientLv);
		  	
	 }
	
	 // 第二级
	 private List<Map<String,Object>> getGroupTwolistData(){
	     	List<Map<String,Object>> listItems = new ArrayList<Map<String,Object>>();// 列表项集合     
			// Keeps the list order, e.g. drugs A then B give two rows, with A above B.
			for(int i=0;i<getDrugList().size();i++){
				Drug drug = getDrugList().get(i);
				Map<String,Object> listItem = new HashMap<String,Object>();// 列表项
				listItem.put("drugName", drug.getDrugName());
				listItems.add(listItem);
			}
			return listItems;
	 }
	
		 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
		  // The request code is not checked, so any result with code 95 is forwarded: the remind
		  // extra is copied into a new intent, returned with the same code, and this screen
		  // closes.
		  if(resultCode==95){
			  Intent intent = new Intent() ;
			  intent.putExtra("remind", (Remind) data.getSerializableExtra("remind"));
			  setResult(95,intent);
			  finish(); 
		  }
		 super.onActivityResult(requestCode, resultCode, data);
	 }

	public List<Drug> getDrugList() {
		return drugList;
	}
	
	/**
	 * Does not rebuild drugListData or the adapter; it only re-runs the height adjustment and
	 * hides the scroll view once the drug list is empty.
	 */
	public void notifyPatientListDataSetChanged(){
		Utility.setListViewHeightBasedOnChildren(patientLv);
		if(getDrugList() !=null && (getDrugList().size()==0)){
		 scrollview.setVisibility(View.GONE);
	 }
	}
 
	
}
