/*
 * Hashes a string with MD5 and returns 32 lowercase hex characters.
 */
package com.alnovan.android.common;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5 {

	/**
	 * 取字符串（UTF-8字节）的MD5，返回32位小写十六进制串
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (byte b : digest) {
				// Each byte gives two hex digits, high nibble first. Masking with 0xf removes the
				// sign extension, so byte -1 gives ff.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from getInstance and getBytes are rethrown unchecked, so callers
			// need no try block.
			throw new RuntimeException(e);
		}
	}
}
