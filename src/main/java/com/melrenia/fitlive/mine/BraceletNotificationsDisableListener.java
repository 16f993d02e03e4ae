/*
 * On a dialog click, calls MyNotificationsListenerService.toggleNotificationListenerService with
 * the activity's context; what the toggle changes is decided in that service.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

import com.melrenia.fitlive.MyNotificationsListenerService;

class BraceletNotificationsDisableListener implements
		DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletNotificationsDisableListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyNotificationsListenerService
				.toggleNotificationListenerService(activity.context);

	}
}
