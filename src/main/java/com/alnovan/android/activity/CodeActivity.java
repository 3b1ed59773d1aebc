/*
 * Shows an order's QR code. init reads the "orderId" and "code" extras, Base64-encodes the GBK
 * bytes of the order id into a 400×400 QR bitmap, and shows the code text below the image. Both
 * the back key and the top-bar back button finish with result code 140, so the caller can tell how
 * the screen closed. The bitmap is kept in a field so that onDestroy can recycle it.
 */
package com.alnovan.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.valberen.android.R;
import com.alnovan.android.common.Base64;
import com.alnovan.android.support.camera.encode.QRCodeEncoder;

import java.io.UnsupportedEncodingException;

/**
 * 类 名: CodeActivity 
 * 描 述: 二维码处理
 */
public class CodeActivity extends FrameActivity_New {

	private ImageView qrCodeImageView;// 存放二维码
	private TextView tv_code;// 存放二维码下面的数字
	private Bitmap bitmap;// 位图

	private TextView tv_ps;
	private ImageView closed;
	private TextView tv_code_hint;

	protected void init(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_code);
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");

		qrCodeImageView = (ImageView) findViewById(R.id.code);
		tv_code_hint = (TextView) findViewById(R.id.tv_code_hint);

        // enterType defaults to 0. Only the value 1 replaces the hint with the sm_orderid string;
        // any other value keeps the layout's text.
        int enterType = getIntent().getIntExtra("enterType", 0);

        if(enterType == 1){
            tv_code_hint.setText(getResources().getString(R.string.sm_orderid));
        }

		tv_ps = (TextView) findViewById(R.id.tv_ps);
		tv_code = (TextView) findViewById(R.id.tv_code);

		tv_code.setText(intent.getStringExtra("code"));
		try {
			// The QR payload is the Base64 text of the GBK bytes, not the raw id, so a scanner
			// must undo both steps to get the order id back. Either caught exception leaves the
			// image view empty.
			bitmap = QRCodeEncoder.encodeAsBitmap(
					Base64.encode(orderId.getBytes("GBK")),// 二维码参数,将String转成Base64格式
					BarcodeFormat.QR_CODE, 400, 400);
			qrCodeImageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first back event of a press. The method returns
		// false in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(140);
			this.finish();
		}
		return false;
	}

	/**
	 * 释放资源
	 */
	protected void onDestroy() {
		// 当对象不再使用时,释放Bitmap数据
		if (bitmap != null && !bitmap.isRecycled()) {
			// The isRecycled check keeps the pixel memory from being freed twice.
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * 导航栏回退事件监听
	 */
	protected void onResume() {
		// The title and back button are set again on each resume. The back button returns the same
		// code 140 as the hardware back key.
		TextView tv = (TextView) this.findViewById(R.id.topBarTextView);
		tv.setText(R.string.title_qr_code);
		ImageView btn = (ImageView) this.findViewById(R.id.nav_left);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(140);
				finish();
			}
		});
		super.onResume();
	}
}
