package com.alnovan.android.common;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeUtil {

	/**
	 * dip转为像素
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
