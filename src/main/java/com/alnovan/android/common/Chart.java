/*
 * Contract for an entry with a name and description that, when executed, builds the Intent to
 * launch.
 */
package com.alnovan.android.common;

import android.content.Context;
import android.content.Intent;

/**
 * 
 * 
 * 【描述】
 */
public interface Chart {

	static final String NAME = "name";
	static final String DESC = "desc";

	String getName();

	String getDesc();

	/**
	 * 执行
	 * 
	 * @param context
	 * @return
	 */
	Intent execute(Context context);
}
