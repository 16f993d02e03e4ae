/*
 * Forwards to Android's Log at verbose, debug, info and error levels; each call does nothing
 * unless AppConfig.debugEnabled is true when it runs.
 */
package com.melrenia.fitlive.util;

import android.util.Log;

/**
 * 日志工具，只在调试模式下输出
 */
public class LogUtils {

	public static void log(String tag, String msg) {
		if (AppConfig.debugEnabled)
			Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (AppConfig.debugEnabled)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (AppConfig.debugEnabled)
			Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (AppConfig.debugEnabled)
			Log.e(tag, msg);
	}
}
