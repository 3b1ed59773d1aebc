/*
 * Loading dialog that shows a frame animation above a line of text. The constructor only stores
 * the message and the animation resource. onCreate builds the view from R.layout.progress_dialog
 * and starts the animation.
 */
package com.alnovan.android.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valberen.android.R;

/**
 * 加载中对话框：帧动画加提示文字
 */
public class CustomProgressDialog extends Dialog {

	private final String message;
	private final int animRes;

	/**
	 * @param context
	 * @param message 提示文字
	 * @param animRes 帧动画资源，如R.anim.frame
	 */
	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context);
		this.message = message;
		this.animRes = animRes;
		// The user cannot close the dialog by touching outside it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_dialog);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setBackgroundResource(animRes);
		((TextView) findViewById(R.id.text)).setText(message);
		// The animation starts only when the background drawable is an AnimationDrawable; any
		// other drawable is shown still.
		Drawable anim = image.getBackground();
		if (anim instanceof AnimationDrawable) {
			((AnimationDrawable) anim).start();
		}
	}
}
