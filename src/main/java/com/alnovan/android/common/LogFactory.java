/*
 * Wraps android.util.Log so callers can pass an optional tag. d, i and e each go through tag,
 * which uses the logging class's simple name when the tag is null, empty or whitespace only, as
 * StringUtil.isEmpty decides.
 */
package com.alnovan.android.common;

import android.util.Log;

/**
 * 日志：按类取得，tag为空时用类名
 */
public class LogFactory {

	private final String className;

	private LogFactory(Class<?> clazz) {
		this.className = clazz.getSimpleName();
	}

	public static LogFactory getLogger(Class<?> clazz) {
		return new LogFactory(clazz);
	}

	public void d(String tag, String msg) {
		Log.d(tag(tag), msg);
	}

	public void i(String tag, String msg) {
		Log.i(tag(tag), msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag(tag), msg);
	}

	private String tag(String tag) {
		return StringUtil.isEmpty(tag) ? className : tag;
	}
}
