/*
 * Converts Chinese text to pinyin one character at a time with pinyin4j, set to lowercase output
 * without tone marks.
 */
package com.alnovan.android.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PingYinUtil {

	/**
	 * 汉字转为小写无声调的拼音（多音字取第一个读音），其他字符原样保留，如"感冒a"为"ganmaoa"
	 * @param inputString
	 * @return
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuffer sb = new StringBuffer();
		try {
			for (char c : inputString.toCharArray()) {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// A null or empty result means pinyin4j has no reading for the character, as with
				// Latin letters or digits, so the character itself is kept.
				if (py != null && py.length > 0) {
					sb.append(py[0]);
				} else {
					sb.append(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
