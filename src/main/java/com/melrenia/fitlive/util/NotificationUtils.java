/*
 * Posts one ongoing notification whose tap opens HomeActivity. Every call reuses the same
 * NOTIFICATION_ID, so each call replaces the previous notification instead of adding another.
 */
package com.melrenia.fitlive.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melrenia.fitlive.HomeActivity;

/**
 * 常驻通知栏，点击打开主页
 */
public class NotificationUtils {

	private static final String CHANNEL_ID = "fitlive";
	private static final int NOTIFICATION_ID = 1;

	private Context context;
	private NotificationManager manager;

	public NotificationUtils(Context context) {
		this.context = context;
		this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotification(String title, String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Channels are required from Android 8; creating a channel again with an existing id
			// only updates it, and the title also becomes the channel's user-visible name.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
		}
		Intent intent = new Intent(context, HomeActivity.class);
		// FLAG_UPDATE_CURRENT keeps a single pending intent for request code 0 and refreshes it on
		// each call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setOngoing(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
