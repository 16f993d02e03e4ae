/*
 * Replaces the process-wide default uncaught-exception handler with a lazily created singleton.
 * The singleton appends each crash, with a timestamp and its stack traces, to a log file on
 * external storage, then kills the process. init must be called with a context before any crash
 * can be captured. It keeps the previous default handler, which receives the throwable only when
 * handleException reports failure.
 */
package com.melrenia.fitlive.application;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * crash handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private final String TAG = "CrashHandler";
	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashHandler instance = null;

	private Map<String, String> infos = new HashMap<String, String>();

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private Context context;

	private CrashHandler() {

	}

	/**
	 * get instance of CrashHandler
	 */
	public synchronized static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}

		return instance;
	}

	/**
	 * Initialize
	 */
	public void init(Context context) {
		this.context = context;
		// Saved before being replaced, so uncaughtException can still pass a throwable on to the
		// previous handler.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		// handleException fails only for a null throwable; if there is also no previous handler,
		// that case falls through to the sleep and kill below.
		if (!handleException(throwable) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			// wait
			try {
				// Both paths that reach this branch end the process, so the app does not keep
				// running after a captured crash.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * Handle exception
	 * 
	 * @return true: Success; false: Fail
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		writeCrashLog(ex);

		return true;
	}

	/**
	 * Write to crash log
	 * 
	 * @return the log file name, or null if writing failed
	 */
	private String writeCrashLog(Throwable ex) {
		String fileName = "exception.log";
		StringBuffer sb = new StringBuffer();
		System.currentTimeMillis();
		String time = dateFormat.format(new Date());
		// Each record starts on a new line with a timestamp in dash-separated
		// year-month-day-hour-minute-second form and four dashes, then key=value lines, then the
		// stack traces of the throwable and each of its causes.
		sb.append("\n" + time + "----");

		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();
		String result = writer.toString();

		sb.append(result);
		// write to file
		String path = "/sdcard/crash/";
		try {
			// The file is opened in append mode, so records from successive crashes pile up in one
			// file; when storage is not mounted nothing is written, yet the file name is still
			// returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// SD card mounted
				File dir = new File(path);

				if (!dir.exists()) {
					dir.mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(path + fileName,
						true);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
			return null;
		}

		return fileName;
	}
}
