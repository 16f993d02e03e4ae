/*
 * Downloads a file over HTTP on a new thread, sending percent progress to a ProgressDialog through
 * the caller's Handler. It dismisses the dialog whether or not the download succeeds. Only a
 * successful fetch leads on, to the installer or to the firmware broadcast. needsUpdate compares
 * version strings so a caller can decide whether an app download is worth starting.
 */
package com.melrenia.fitlive.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app update (then opens the installer) and the bracelet firmware (then broadcasts
 * TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS) to external storage, showing the progress in a dialog.
 */
public class FileDownloader {

	private final Context context;

	public FileDownloader(Context context) {
		// The application context is kept so the background thread holds no activity. Starting the
		// installer from this context requires FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		new File(AppConfig.updateDeviceDir).mkdirs();
	}

	// true when the server's version (dotted numbers) is newer than the installed one
	public boolean needsUpdate(String latestVersion) {
		if (latestVersion == null || latestVersion.length() == 0) {
			return false;
		}
		// Parts are compared as numbers, position by position, and a missing part counts as 0. So
		// "1.10" beats "1.9" because 10 > 9, while "2.0" against "2" is equal and gives false.
		// Every part must parse as an int.
		String[] latest = latestVersion.split("\\.");
		String[] current = ServerUtils.getAppVersionName(context).split("\\.");
		for (int i = 0; i < Math.max(latest.length, current.length); i++) {
			int l = i < latest.length ? Integer.parseInt(latest[i].trim()) : 0;
			int c = i < current.length ? Integer.parseInt(current[i].trim()) : 0;
			if (l != c) {
				return l > c;
			}
		}
		return false;
	}

	// app update: saved in externalRootDir, then the installer is opened
	public void download(String url, ProgressDialog dialog, Handler handler) {
		// The file name is whatever follows the last '/'. A URL ending in '/' gives an empty name
		// and falls back to "update.apk".
		String name = url.substring(url.lastIndexOf('/') + 1);
		start(url, new File(AppConfig.externalRootDir, name.length() > 0 ? name : "update.apk"), dialog, handler,
				true);
	}

	// firmware: saved in updateDeviceDir under fileName
	public void download(String url, ProgressDialog dialog, Handler handler, String fileName) {
		start(url, new File(AppConfig.updateDeviceDir, fileName), dialog, handler, false);
	}

	private void start(final String url, final File file, final ProgressDialog dialog, final Handler handler,
			final boolean install) {
		new Thread() {
			@Override
			public void run() {
				boolean ok = fetch(url, file, dialog, handler);
				// The dismiss runs on the handler's thread, which must be the thread that owns the
				// dialog. It happens whether fetch succeeded or not.
				handler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
				if (!ok) {
					return;
				}
				if (install) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					context.sendBroadcast(new Intent("TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS"));
				}
			}
		}.start();
	}

	private boolean fetch(String url, File file, final ProgressDialog dialog, Handler handler) {
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength returns -1 when the server sends no length. The total > 0 check
			// then skips progress updates entirely.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// done is widened to long before multiplying, so large files don't overflow
					// int. 30,000,000 × 100 exceeds Integer.MAX_VALUE, but in long arithmetic
					// 30,000,000 of 60,000,000 bytes gives 50.
					final int percent = (int) (done * 100L / total);
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.setProgress(percent);
						}
					});
				}
			}
			out.close();
			in.close();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
