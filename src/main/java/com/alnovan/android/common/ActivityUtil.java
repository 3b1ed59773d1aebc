/*
 * Keeps a static list of weak references to the activities passed to addActivity. exit finishes
 * each one that is still alive and not already finishing, then empties the list. Both methods are
 * synchronized on the class, so registering and exiting do not interleave.
 */
package com.alnovan.android.common;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的Activity，退出时全部关闭
 */
public class ActivityUtil {

	/**
	 * Weak references let a destroyed activity be garbage-collected even though it stays in this
	 * list until exit.
	 */
	private static final List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

	public static synchronized void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public static synchronized void exit() {
		for (WeakReference<Activity> ref : activityList) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
