/*
 * Lets the user choose a reminder time, as an hour and a minute in ten-minute steps, for either a
 * new or an existing reminder. The choice is returned to the caller with result code 60. init
 * reads the "remindDetail" and "IsEdit" extras and seeds the pickers from the current clock or
 * from the stored "HH:mm" time. It also attaches a button listener whose action type is 1 for add,
 * 2 for edit, or 0 for delete. The picker callbacks keep firstStr and secondStr current, and
 * onClick joins them into the time string.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.valberen.android.R;
import com.alnovan.android.domain.RemindDetail;
import com.alnovan.android.extendsView.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickActivity extends FrameActivity_New{
	
	private Button btn_sure,btn_delete;
	private PickerView first_pv,second_pv;
	private String firstStr = "00";
	private String secondStr = "00";
	private int nowHour=0;
	private int nowMinute=0;
	private RemindDetail remindDetail = new RemindDetail();
	private Boolean IsEdit=false;
	private String[] timeStr;
	
	@Override
	protected void init(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_timepick);
		findView();
		bindEvent();
		Calendar c = Calendar.getInstance();
		nowHour=c.get(Calendar.HOUR_OF_DAY);
		nowMinute=c.get(Calendar.MINUTE);
		
		remindDetail = (RemindDetail) getIntent().getSerializableExtra("remindDetail");
		IsEdit= getIntent().getBooleanExtra("IsEdit", false);
		
		if(IsEdit){
			// The stored time is expected as "HH:mm"; the first part becomes the hour and the
			// second the minute.
			timeStr = remindDetail.getRemindTime().split(":");
			nowHour=Integer.valueOf(timeStr[0]);
			nowMinute=Integer.valueOf(timeStr[1]);
			btn_sure.setText("修改");
			btn_sure.setOnClickListener(new myBtnOnClickListener(2));
		}else{
			btn_delete.setVisibility(View.GONE);
			btn_sure.setText("确定");
			btn_sure.setOnClickListener(new myBtnOnClickListener(1));
		}
		
		if(nowHour<10){  //一位数的时候拼接0，如09，方便时间拼接
			firstStr = "0"+nowHour;
		}else{
			firstStr = ""+nowHour;
		}
		
		// Minutes are rounded down to a multiple of ten to match the picker, so 37 gives "30" and
		// 5 gives "00".
		if(nowMinute/10==0){
			secondStr = "00";
		}else{
			secondStr = ((nowMinute/10)*10)+""; //设置为整数，因为时间拼接的是 时：分
		}
		
		List<String> data = new ArrayList<String>();
		List<String> seconds = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			data.add(i<10?("0"+i):(""+i));
		}
		// Only 00, 10, 20, 30, 40 and 50 are added, so a minute's list index is minute/10, as used
		// in setSelected below.
		for (int i = 0; i < 60; i++) {
			if(i%10==0){
				seconds.add(i<10?("0"+i):(""+i));
			}
		}
		first_pv.setData(data);
		second_pv.setData(seconds);

		// Hours are listed 00 to 23 in order, so the hour value equals its index.
		first_pv.setSelected(nowHour);
		second_pv.setSelected((nowMinute/10));
	}
	
	public void findView(){
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_delete=(Button) findViewById(R.id.btn_delete);
		first_pv = (PickerView) findViewById(R.id.first_pv);
		second_pv = (PickerView) findViewById(R.id.second_pv);
	}
	
	public void bindEvent(){
		first_pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				firstStr = text;
			}
		});
		
		second_pv.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				secondStr = text;
			}
		});
		
		btn_delete.setOnClickListener(new myBtnOnClickListener(0));  //删除即不对提醒对象进行任何操作
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller receives no remindDetail from
		// this path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	public class myBtnOnClickListener implements View.OnClickListener{
		/**
		 * Action code: 1 adds a reminder time, 2 edits the passed-in reminder, and 0 deletes it.
		 */
		private int actionType = 1;
		
		public myBtnOnClickListener(int actionType){
			this.actionType = actionType;
		}
		@Override
		public void onClick(View arg0) {
			if (actionType==1){
				remindDetail = new RemindDetail();
				remindDetail.setRemindTime(firstStr+":"+secondStr);      //当前为添加时间时，创建对象并设置时间
				// Dividing by 1000 turns the millisecond clock into whole seconds, which then
				// serve as the new reminder's id.
				Long tsLong = System.currentTimeMillis()/1000; //返回结果为 1396598282 ，毫秒去掉3位数
				remindDetail.setRemindDetailId(tsLong); //以秒级时间戳作为提醒详情Id

				Intent intent = new Intent(TimePickActivity.this, AddDrugUseRemindActivity.class);
				intent.putExtra("remindDetail",remindDetail); //传递提醒详情对象，（返回时，详情对象有可能是修改过的）
				intent.putExtra("time", firstStr+":"+secondStr); //传递时间对象
				intent.putExtra("actionType", actionType);  //传递修改的类型，判断是增改删
				TimePickActivity.this.setResult(60, intent);
			}else if(actionType==0){  //删除即不对提醒对象进行任何操作
				Intent intent = new Intent(TimePickActivity.this, AddDrugUseRemindActivity.class);
				intent.putExtra("remindDetail",remindDetail); //传递提醒详情对象，（返回时，详情对象有可能是修改过的）
				intent.putExtra("actionType", actionType);  //传递修改的类型，判断是增改删
				TimePickActivity.this.setResult(60, intent);
			}else if(actionType==2){
				// An edit updates the time on the object received in the intent, so its existing
				// id is kept.
				remindDetail.setRemindTime(firstStr+":"+secondStr);      //当前为修改时间时，取出对象并设置修改时间
				Intent intent = new Intent(TimePickActivity.this, AddDrugUseRemindActivity.class);
				intent.putExtra("remindDetail",remindDetail); //传递提醒详情对象，（返回时，详情对象有可能是修改过的）
				intent.putExtra("actionType", actionType);  //传递修改的类型，判断是增改删
				TimePickActivity.this.setResult(60, intent);
			}
			finish();
		}
	}


}
