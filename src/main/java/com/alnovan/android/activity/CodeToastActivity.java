/*
 * Static help screen for the QR code: it shows the activity_code_toast layout with a titled top
 * bar whose back button acts like the system back key.
 */
package com.alnovan.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;

public class CodeToastActivity extends Activity{
	private TextView tv_topHeadText;
	private ImageView imgBtn_navLeft;
	
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before content is added, so the title bar is removed
		// before the layout is inflated.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_toast);
		
		// 导航返回按钮
		imgBtn_navLeft = (ImageView) this.findViewById(R.id.nav_left);
		imgBtn_navLeft.setVisibility(View.VISIBLE);
		imgBtn_navLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tv_topHeadText = (TextView) findViewById(R.id.topBarTextView);
		tv_topHeadText.setText(R.string.qr_instructions_title);
		
	}
}
