package com.alnovan.android.common;

/**
 * Base64编码（标准字母表，不换行），服务端按同样规则解码
 */
public class Base64 {

	/**
	 * 编码
	 * @param data 字节
	 * @return Base64字符串
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * 解码
	 * @param str Base64字符串
	 * @return 字节
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
