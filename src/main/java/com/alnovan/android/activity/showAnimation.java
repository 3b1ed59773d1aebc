/*
 * Shows a layout whose image background is a frame animation and starts it on create; the cast
 * requires that background to be an AnimationDrawable.
 */
package com.alnovan.android.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.valberen.android.R;

public class showAnimation extends CommonActivity {
	private ImageView imageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_animation);
		imageView = (ImageView) findViewById(R.id.imageViewId);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}
}
