/*
 * Formats the current date in the device's default time zone as zero-padded year-month-day text.
 */
package com.alnovan.android.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 当前日期，格式yyyy-MM-dd（只到日，按文本比较即可判断是否同一天）
	 * @return
	 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
