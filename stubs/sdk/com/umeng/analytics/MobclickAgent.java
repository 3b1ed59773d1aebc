/*
 * Stand-in for the Umeng analytics SDK (the served 6.0.1 lacks updateOnlineConfig): the calls the
 * screens make. Nothing is counted or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
