/*
 * Maps each text role to a platform typeface: bold for numbers and targets, and the regular
 * default for general and statistics text.
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.graphics.Typeface;

/**
 * 字体工具，应用没有自带字体文件，使用系统字体
 */
public class FontUtils {

	public static Typeface getTypeface(Context context) {
		return Typeface.DEFAULT;
	}

	// 数字字体
	public static Typeface getNumberTypeface(Context context) {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getStatsTypeface(Context context) {
		return Typeface.DEFAULT;
	}

	public static Typeface getTargetTypeface(Context context) {
		return Typeface.DEFAULT_BOLD;
	}
}
