/*
 * Lets the user create or edit a medication reminder with a drug name, a dose per use, a unit, a
 * remark and up to six reminder times shown in a grid. TimePickActivity returns each time with
 * result code 60 and an actionType extra (1 add, 0 delete, 2 edit), and onActivityResult changes
 * remindDetailList, which the grid adapter holds by reference. On save the fields are checked in
 * order, the times are joined into alarmTimeStr, and a worker thread calls the update or add API.
 * The outcome is posted back through handler, which finishes with result code 152 when the server
 * reports 1.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.adapter.TimePickGridViewAdapter;
import com.alnovan.android.common.AppConstant;
import com.alnovan.android.domain.Base;
import com.alnovan.android.domain.Remind;
import com.alnovan.android.domain.RemindDetail;
import com.alnovan.android.extendsView.MyGridView;
import com.alnovan.android.netapi.UseRemindDataApi;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 从用药提醒.新建或编辑用药提醒
 */
public class AddDrugUseRemindActivity extends FrameActivity_New {
	private EditText et_drugName;//药品名称
	private EditText et_useUnit;//每次用量
	private EditText et_drugUnit;//用量单位
	private EditText et_remindRemark;//提醒备注
	private MyGridView gview_timePick;//gridView-时间段
	private TimePickGridViewAdapter myAdapter;
	private ImageButton imgBtn_addRemind;//新增时间段
	private Button btn_sureSave;//确认保存-更新
	private AddDrugUseRemindActivity activity;
	/**
	 * Replaced in init by the intent extra, which is null when none was passed; the save listener
	 * creates a new Remind in that case.
	 */
	private Remind remind=new Remind();//用药提醒
	private List<RemindDetail> remindDetailList=new ArrayList<RemindDetail>();//mGridView绑定的List数据源
	private Base rs;
	/**
	 * Set from the "edit" extra; chooses UpdateUseRemind over AddUseRemind on save and whether the
	 * fields are prefilled.
	 */
	private Boolean IsEdit=false;
	private Handler handler=new Handler();
	private String alarmTimeStr="";//起闹时间
	/**
	 * 操作显示
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_drug_useremind_detial);
		activity=this;
		// Edit mode needs a non-null remind whose drug name, dosage, unit and remark are all
		// non-null, since each is dereferenced below.
		remind=(Remind) getIntent().getSerializableExtra("remind");
		IsEdit=getIntent().getBooleanExtra("edit", false);//是否是编辑
		
		findView();
		bindEvent();
		
		if(IsEdit){
			//edit用药提醒
			et_drugName.setText(remind.getDrugName().toString());
			et_useUnit.setText(remind.getEveryDosage().toString());
			et_drugUnit.setText(remind.getUnit().toString());
			et_remindRemark.setText(remind.getRemark().toString());
			//给gridView绑定数据源
			remindDetailList=remind.getRemindDetailList();
		}
		// Must come after the edit branch, because in edit mode remindDetailList is replaced and
		// the adapter must receive the replacement list.
		setAdpter();
		
	}
	
	
	


	private void findView() {
		et_drugName=(EditText) findViewById(R.id.et_drugName);
		et_useUnit=(EditText) findViewById(R.id.et_useUnit);
		et_drugUnit=(EditText) findViewById(R.id.et_drugUnit);
		et_remindRemark=(EditText) findViewById(R.id.et_remindRemark);
		gview_timePick=(MyGridView) findViewById(R.id.gview_timePick);
		imgBtn_addRemind=(ImageButton) findViewById(R.id.imgBtn_addRemind);
		btn_sureSave=(Button) findViewById(R.id.btn_sureSave);
	}
	
	private void bindEvent(){
		imgBtn_addRemind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(AddDrugUseRemindActivity.this, TimePickActivity.class);
				startActivityForResult(intent, 60);
			}
		});
		//保存更新
		btn_sureSave.setOnClickListener(new saveBtnOnClickListener());
	}
	
	/**
	 * 给mGridView-绑定数据源-adpter
	 */
	private void setAdpter(){
		//mGridView绑定的List数据源remindDetailList
		myAdapter=new TimePickGridViewAdapter(this, remindDetailList,activity);
		gview_timePick.setAdapter(myAdapter);
	}

	
	
	/**
	 * 接收服药时间段选择器返回的时间段（添加、删除、修改）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 60 is handled; any other result, such as a cancel, leaves the list
		// untouched.
		if (resultCode == 60) {
			//添加
			if(data.getIntExtra("actionType", 1)==1){
				RemindDetail myRemindDetail=(RemindDetail) data.getSerializableExtra("remindDetail");
				//最多6个时间点
				if(remindDetailList.size()>=6){
					return;
				}
			//判断数据源里面是否有相同的
			for(int i=0;i<remindDetailList.size();i++){
				// Times are compared by value: if "08:00" is already listed, a second "08:00" is
				// ignored.
				if(myRemindDetail.getRemindTime().equals(remindDetailList.get(i).getRemindTime())){
					return;
				}
			}
				// Made visible again because removing the last time hides the grid.
				gview_timePick.setVisibility(View.VISIBLE);
				remindDetailList.add((RemindDetail) data.getSerializableExtra("remindDetail"));
			}
			//删除	
			else if(data.getIntExtra("actionType", 1)==0){
				RemindDetail myRemindDetail=(RemindDetail) data.getSerializableExtra("remindDetail");
				for(int i=0;i<remindDetailList.size();i++){
					// Deletion and edit match by detail id, not by time.
					if(myRemindDetail.getRemindDetailId().equals(remindDetailList.get(i).getRemindDetailId())){
						remindDetailList.remove(i);
					}
				}

				if(remindDetailList.size()==0){
					gview_timePick.setVisibility(View.INVISIBLE);
				}
			}
			//编辑修改
			else if(data.getIntExtra("actionType", 1)==2){
				RemindDetail myRemindDetail=(RemindDetail) data.getSerializableExtra("remindDetail");
				for(int i=0;i<remindDetailList.size();i++){
					if(myRemindDetail.getRemindDetailId().equals(remindDetailList.get(i).getRemindDetailId())){
						// Only the time is copied into the existing entry, so its id and other
						// fields stay as they were.
						remindDetailList.get(i).setRemindTime(myRemindDetail.getRemindTime());
					}
				}
				
			}
			// The adapter shares remindDetailList, so notifying it is enough to redraw the grid.
			myAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		// The title bar is rebound on every resume.
		ImageView backBtn = (ImageView) findViewById(R.id.back_img);
        backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回到用药提醒页面
				finish();
					
			}
		});	
    backBtn.setVisibility(View.VISIBLE);
    TextView topHeadTextv = (TextView) findViewById(R.id.topbar_name);
    topHeadTextv.setText(R.string.drug_use_timepick);
    topHeadTextv.setVisibility(View.VISIBLE);
    super.onResume();
	}
	
	
	
	/**服药保存或更新
	 */
	public class saveBtnOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if(remind==null) remind=new Remind();
			//判断药品名称是否为空
			if(et_drugName.getText().toString().equals("")){
				AppConstant.ToastMessage(AddDrugUseRemindActivity.this, "请填写药品名称");
				return;
			}
			remind.setDrugName(et_drugName.getText().toString());
			//判断每次用量是否为空
			if(et_useUnit.getText().toString().equals("")){
				AppConstant.ToastMessage(AddDrugUseRemindActivity.this, "请填写每次用量");
				return;
			}
			remind.setEveryDosage(et_useUnit.getText().toString());
			//判断用量单位
			if(et_drugUnit.getText().toString().equals("")){
				AppConstant.ToastMessage(AddDrugUseRemindActivity.this, "请填写用量单位");
				return;
			}
			remind.setUnit(et_drugUnit.getText().toString());
			//备注
			remind.setRemark(et_remindRemark.getText().toString());
			//判断服药时间段
			if(remindDetailList.size()==0){
				AppConstant.ToastMessage(AddDrugUseRemindActivity.this, "请添加服药时间");
				return;
			}
			
			/**拼接alarmTimeStr-起闹时间，以" ,"分隔**/
						alarmTimeStr="";
							for(int i=0;i<remindDetailList.size();i++){
	                              if(!alarmTimeStr.equals("")){
	                            	  alarmTimeStr+=" ,"+remindDetailList.get(i).getRemindTime().toString();
	                              }else{
	                            	  alarmTimeStr=remindDetailList.get(i).getRemindTime().toString();
	                              }
								}
							
							/**更新或添加--线程执行**/
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Cleared so that a result from an earlier tap cannot be shown as this one's.
				rs = null;
				try {
					//若是编辑
					if(IsEdit){
						rs=UseRemindDataApi.UpdateUseRemind(user, remind, alarmTimeStr);
					}else{
						rs = UseRemindDataApi.AddUseRemind(user, remind,alarmTimeStr);
					}
				} catch (HttpHostConnectException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Posted from finally, so the UI thread always gets an answer; rs stays null
					// after any exception, and that shows the failure toast.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(rs == null){
								AppConstant.ToastMessage(AddDrugUseRemindActivity.this, "访问服务器失败");
							}else{
								//用药提醒添加或更新成功
								if(1==rs.getResult()){
									new Intent(AddDrugUseRemindActivity.this, DrugUseRemindActivity_New.class);
									setResult(152); 
									finish();
								}
								Toast.makeText(AddDrugUseRemindActivity.this, rs.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}).start();
			}
	}
	
	/**
	 * 监听返回--当用户点击返回按键时调用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the page; auto-repeated key events are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}

	
}
