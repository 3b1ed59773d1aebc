/*
 * Map location screen whose creation only hides the title bar and runs the default setup, with no
 * layout set.
 */
package com.alnovan.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 *地图定位
 */
@SuppressLint("HandlerLeak")
public class SelLocationActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
