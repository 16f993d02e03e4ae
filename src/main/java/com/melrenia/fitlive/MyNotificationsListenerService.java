/*
 * Turns notifications posted by other apps into bracelet alert commands and broadcasts them for
 * BleService to send, once the user has granted notification access. Only a fixed list of packages
 * and the default SMS app are handled; each has its own DeviceInfo switch and its own
 * AlarmCommandBuilder method, which also gets the stored push type. The class also keeps one
 * static RemoteController for media keys. It is made in onListenerConnected only if
 * setClientUpdateListener was called first, and sendMediaKey does nothing while it is missing.
 */
package com.melrenia.fitlive;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteController;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;

import java.io.UnsupportedEncodingException;

/**
 * Forwards the notifications of the apps switched on in DeviceInfo to the bracelet (through
 * BleService's ACTION_NOTIFICATION_SEND_DATA broadcast), and controls the phone's music player.
 * Needs notification access.
 */
@SuppressWarnings("deprecation")
public class MyNotificationsListenerService extends NotificationListenerService {

	/**
	 * Read only in onListenerConnected, so it must be set before the system connects the listener.
	 */
	private static RemoteController.OnClientUpdateListener clientUpdateListener;
	/**
	 * Shared by all callers of sendMediaKey; null before connection and after disconnection.
	 */
	private static RemoteController remoteController;

	public static void setClientUpdateListener(RemoteController.OnClientUpdateListener listener) {
		clientUpdateListener = listener;
	}

	public static void sendMediaKey(int keyCode) {
		if (remoteController != null) {
			// One key press is a down event followed by an up event with the same key code.
			remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			remoteController.sendMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		}
	}

	public static boolean isEnabled(Context context) {
		String listeners = Settings.Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		// The setting lists the enabled listener components. A substring match on the package name
		// counts as enabled, and a missing setting counts as not enabled.
		return listeners != null && listeners.contains(context.getPackageName());
	}

	// Opens the system screen where notification access is granted
	public static void toggleNotificationListenerService(Context context) {
		Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
		// Needed because the given context need not be an activity, and starting an activity from
		// any other kind of context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onListenerConnected() {
		if (clientUpdateListener != null) {
			remoteController = new RemoteController(this, clientUpdateListener);
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).registerRemoteController(remoteController);
		}
	}

	@Override
	public void onListenerDisconnected() {
		if (remoteController != null) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).unregisterRemoteController(remoteController);
			remoteController = null;
		}
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Bundle extras = sbn.getNotification().extras;
		CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence content = extras.getCharSequence(Notification.EXTRA_TEXT);
		if (content == null) {
			// The text falls back to the ticker text; a notification with neither is dropped.
			content = sbn.getNotification().tickerText;
		}
		if (content == null) {
			return;
		}
		// A title is joined to the text with a colon: title Group and text hello give Group:hello.
		String text = title != null ? title + ":" + content : content.toString();
		String pkg = sbn.getPackageName();
		DeviceInfo info = new DeviceInfo(this);
		int pushType = info.getNotificationPushType();
		byte[] data = null;
		try {
			if (pkg.equals("com.tencent.mobileqq")) {
				if (info.isQqNoticeEnabled()) data = AlarmCommandBuilder.getQqNotification(text, pushType);
			} else if (pkg.equals("com.tencent.mm")) {
				if (info.isWechatNoticeEnabled()) data = AlarmCommandBuilder.getWechatNotification(text, pushType);
			} else if (pkg.equals(Telephony.Sms.getDefaultSmsPackage(this))) {
				if (info.isSmsNoticeEnabled()) data = AlarmCommandBuilder.getSmsNotification(text, pushType);
			} else if (pkg.equals("com.skype.raider")) {
				if (info.isSkypeNoticeEnabled()) data = AlarmCommandBuilder.getSkypeNotification(text, pushType);
			} else if (pkg.equals("com.whatsapp")) {
				if (info.isWhatsappNoticeEnabled()) data = AlarmCommandBuilder.getWhatsappNotification(text, pushType);
			} else if (pkg.equals("com.facebook.katana") || pkg.equals("com.facebook.orca")) {
				if (info.isFacebookNoticeEnabled()) data = AlarmCommandBuilder.getFacebookNotification(text, pushType);
			} else if (pkg.equals("com.linkedin.android")) {
				if (info.isLinkedinNoticeEnabled()) data = AlarmCommandBuilder.getLinkNotification(text, pushType);
			} else if (pkg.equals("com.twitter.android")) {
				if (info.isTwitterNoticeEnabled()) data = AlarmCommandBuilder.getTwitterNotification(text, pushType);
			} else if (pkg.equals("com.viber.voip")) {
				if (info.isViberNoticeEnabled()) data = AlarmCommandBuilder.getViberNotification(text, pushType);
			} else if (pkg.equals("jp.naver.line.android")) {
				if (info.isLineNoticeEnabled()) data = AlarmCommandBuilder.getLineNotification(text, pushType);
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged; data stays null, so nothing is sent.
			e.printStackTrace();
		}
		// Data is null when the package is not listed, is switched off or failed to encode.
		if (data != null) {
			Intent intent = new Intent();
			intent.setAction(BleService.ACTION_NOTIFICATION_SEND_DATA);
			// The command bytes travel under the extra key count0.
			intent.putExtra("count0", data);
			sendBroadcast(intent);
		}
	}
}
