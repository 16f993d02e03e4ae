/*
 * Null-safe string checks: null counts as empty, as blank and as no match. Blank trims whitespace
 * first, and the email and mobile checks match the whole string.
 */
package com.melrenia.fitlive.util;

import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmptyOrZero(String str) {
		// Only the exact text "0" counts; " 0" and "00" do not.
		return isEmpty(str) || "0".equals(str);
	}

	public static boolean isEmail(String str) {
		return str != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", str);
	}

	// 大陆手机号：11位，1开头
	public static boolean isMobileNumber(String str) {
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}
}
