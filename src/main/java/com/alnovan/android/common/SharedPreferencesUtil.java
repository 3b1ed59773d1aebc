/*
 * Wraps the app's private SharedPreferences file. getInstance builds a new wrapper on every call,
 * but each wrapper reads and writes the same named file. Every put and remove commits at once.
 */
package com.alnovan.android.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写应用的SharedPreferences文件（AppConstant.SHARED_PREFERENCE_NAME）
 */
public class SharedPreferencesUtil {

	private final SharedPreferences sharedPreferences;

	private SharedPreferencesUtil(Context context) {
		sharedPreferences = context.getSharedPreferences(AppConstant.SHARED_PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtil getInstance(Context context) {
		return new SharedPreferencesUtil(context);
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the value is stored when the call returns. The success
		// flag it returns is discarded.
		sharedPreferences.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sharedPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public void removeKey(String key) {
		sharedPreferences.edit().remove(key).commit();
	}
}
