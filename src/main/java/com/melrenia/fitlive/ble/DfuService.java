package com.melrenia.fitlive.ble;

import android.app.Activity;

import com.melrenia.fitlive.util.AppConfig;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The app's Nordic DFU service; its notification opens NotificationActivity.
 */
public class DfuService extends DfuBaseService {

	/**
	 * Tapping the DFU progress notification opens this activity.
	 */
	@Override
	protected Class<? extends Activity> getNotificationTarget() {
		return NotificationActivity.class;
	}

	/**
	 * The library's debug logging follows the app's debug switch.
	 */
	@Override
	protected boolean isDebug() {
		return AppConfig.debugEnabled;
	}
}
