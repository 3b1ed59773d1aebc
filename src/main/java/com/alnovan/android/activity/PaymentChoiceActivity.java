/*
 * Lets the user pick one of three payment methods and returns the choice at once. The incoming
 * "paymentType" extra (0, 1 or 2) preselects a checkbox. Tapping a row or its checkbox checks that
 * box, clears the other two and calls setResultBack, which returns result code 310 with the type
 * and display name and finishes. Outgoing types differ from incoming ones: 货到付款 is 0, 支付宝 is 1 and
 * 微信支付 is 5. Both values are kept in static fields.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valberen.android.R;
import com.alnovan.android.common.AppCache;
import com.alnovan.android.domain.User;

public class PaymentChoiceActivity extends CommonActivity {
	
	private PaymentChoiceActivity activity;
	protected User user;
	
	private RelativeLayout payment_zfb;
	private RelativeLayout payment_wx;
	private RelativeLayout payment_hdfk;
	private TextView payment_zfb__name;
	private TextView payment_wx__name;
	private TextView payment_hdfk__name;
	private CheckBox payment_zfb_check;
	private CheckBox payment_wx_check;
	private CheckBox payment_hdfk_check;
	
	/**
	 * Static, so it is shared by all instances and keeps its value until the next onCreate or
	 * choice.
	 */
	private static int paymentType = 0;
	/**
	 * Starts as the prompt text and changes only when a method is preselected or chosen.
	 */
	private static String paymentName = "请选择支付方式";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_choice);
		activity = this;
		user = (User) AppCache.get("LOGININFO_OBJ", this);
		
		// A missing extra defaults to 0, which preselects 货到付款.
		paymentType = getIntent().getIntExtra("paymentType", 0);
		
		initComponents();
		registerListener();
		setFirstChoice();
	}
	
	private void initComponents() {
		payment_zfb = (RelativeLayout)findViewById(R.id.payment_zfb);
		payment_wx = (RelativeLayout)findViewById(R.id.payment_wx);
		payment_hdfk = (RelativeLayout)findViewById(R.id.payment_hdfk);
		payment_zfb__name = (TextView)findViewById(R.id.payment_zfb__name);
		payment_wx__name = (TextView)findViewById(R.id.payment_wx__name);
		payment_hdfk__name = (TextView)findViewById(R.id.payment_hdfk__name);
		payment_zfb_check = (CheckBox)findViewById(R.id.payment_zfb_check);
		payment_wx_check = (CheckBox)findViewById(R.id.payment_wx_check);
		payment_hdfk_check = (CheckBox)findViewById(R.id.payment_hdfk_check);
	}
	
	private void registerListener() {
		payment_zfb.setOnClickListener(new ItemOnClickListener());
		payment_wx.setOnClickListener(new ItemOnClickListener());
		payment_hdfk.setOnClickListener(new ItemOnClickListener());
		payment_zfb_check.setOnClickListener(new CheckOnClickListener());
		payment_wx_check.setOnClickListener(new CheckOnClickListener());
		payment_hdfk_check.setOnClickListener(new CheckOnClickListener());
	}
	
	/**
	 * Preselection only; nothing is returned until the user taps. Input 0 maps to type 0, 1 to 1,
	 * and 2 to 5. Any other input checks no box, keeps that input as paymentType, and leaves
	 * paymentName at its previous static value.
	 */
	public void setFirstChoice() {
		switch (paymentType) {
		case 0:
			payment_zfb_check.setChecked(false);
			payment_wx_check.setChecked(false);
			payment_hdfk_check.setChecked(true);
			paymentType = 0;
			paymentName = "货到付款";
			break;
		case 1:
			payment_zfb_check.setChecked(true);
			payment_wx_check.setChecked(false);
			payment_hdfk_check.setChecked(false);
			paymentType = 1;
			paymentName = "支付宝";
			break;
		case 2:
			payment_zfb_check.setChecked(false);
			payment_wx_check.setChecked(true);
			payment_hdfk_check.setChecked(false);
			paymentType = 5;
			paymentName = "微信支付";
			break;
		}
	}
	
	/**
	 * Both extras come from the static fields, so they hold whatever the last preselection or tap
	 * set.
	 */
	public void setResultBack() {
		Intent intent = new Intent();
		intent.putExtra("paymentType", paymentType);
		intent.putExtra("paymentName", paymentName);
		activity.setResult(310, intent);
		activity.finish();
	}
	
	protected void onResume() {
		TextView topBarTextView = (TextView) findViewById(R.id.topbar_name);
		topBarTextView.setText(R.string.choose_payment_hint);
		topBarTextView.setVisibility(View.VISIBLE);
		ImageView iv = (ImageView) findViewById(R.id.back_img);
		iv.setVisibility(View.VISIBLE);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		super.onResume();
	}
	
	
	
	/**
	 * Rows and checkboxes each have their own listener class, keyed by view id, but both apply the
	 * same type and name mapping.
	 */
	public class ItemOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.payment_zfb:
				payment_zfb_check.setChecked(true);
				payment_wx_check.setChecked(false);
				payment_hdfk_check.setChecked(false);
				paymentType = 1;
				paymentName = "支付宝";
				setResultBack();
				break;
			case R.id.payment_wx:
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(true);
				payment_hdfk_check.setChecked(false);
				paymentType = 5;
				paymentName = "微信支付";
				setResultBack();
				break;
			case R.id.payment_hdfk:
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(false);
				payment_hdfk_check.setChecked(true);
				paymentType = 0;
				paymentName = "货到付款";
				setResultBack();
				break;
			}
		}
	}
	
	/**
	 * A CheckBox toggles itself before onClick runs, so the explicit setChecked(true) keeps a
	 * tapped box checked instead of clearing it.
	 */
	public class CheckOnClickListener implements View.OnClickListener {
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.payment_zfb_check:
				payment_zfb_check.setChecked(true);
				payment_wx_check.setChecked(false);
				payment_hdfk_check.setChecked(false);
				paymentType = 1;
				paymentName = "支付宝";
				setResultBack();
				break;
			case R.id.payment_wx_check:
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(true);
				payment_hdfk_check.setChecked(false);
				paymentType = 5;
				paymentName = "微信支付";
				setResultBack();
				break;
			case R.id.payment_hdfk_check:
				payment_zfb_check.setChecked(false);
				payment_wx_check.setChecked(false);
				payment_hdfk_check.setChecked(true);
				paymentType = 0;
				paymentName = "货到付款";
				setResultBack();
				break;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back event finishes the activity, without setResult, so the caller
	    // receives no choice; the event is still passed to super.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	activity.finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
