/*
 * Lets the user edit an order remark of at most 60 characters and returns it to the caller. The
 * current remark arrives in the "OrderRemarkString" extra, and the placeholder texts 暂无备注 and 添加备注
 * are not copied into the edit box. Confirming sets result code 320 with the text under the same
 * extra name and finishes; cancel and the back icon finish without setting a result.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valberen.android.R;
import com.alnovan.android.common.ActivityUtil;

public class OrderRemarkActivity extends Activity{
	
	private OrderRemarkActivity activity;
	private int result=1;
	private EditText feedbackinfo_et;
	private Button btn_cancel,btn_sure ;
	/**
	 * Overwritten in onCreate by the intent extra; the initial literal is one of the placeholders
	 * that count as no remark.
	 */
	private String OrderRemarkString="暂无备注";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the no-title feature to take effect.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderremark);
		ActivityUtil.addActivity(this);
		activity = this;
		OrderRemarkString = getIntent().getStringExtra("OrderRemarkString");
		initComponents();
		registerListener();
		// A placeholder value leaves the box empty so the user types a fresh remark.
		if(!OrderRemarkString.equals("暂无备注") && !OrderRemarkString.equals("添加备注")){
			feedbackinfo_et.setText(OrderRemarkString);
		}
	}
	private void initComponents() {
		feedbackinfo_et = (EditText) findViewById(R.id.feedbackinfo_et);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure = (Button) findViewById(R.id.btn_sure);
	}
	private void registerListener() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				activity.finish();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Focus is removed before the length check, so it is off whether or not the text
				// is accepted.
				feedbackinfo_et.setFocusable(false);
				// Exactly 60 characters is accepted; 61 shows the toast and keeps the screen open.
				if(feedbackinfo_et.getText().toString().length()>60){
					Toast.makeText(activity, "备注字数超过60字限制!", Toast.LENGTH_SHORT).show();
				}else{
					OrderRemarkString = feedbackinfo_et.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("OrderRemarkString", OrderRemarkString);
					// The caller gets code 320 on confirm, and an empty string is returned as it
					// is.
					activity.setResult(320, intent);
					activity.finish();
				}
			}
		});
	}
	protected void onResume() {
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText(R.string.order_remark);
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		super.onResume();
	}

}
