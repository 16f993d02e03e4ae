/*
 * Dialog button listener that asks the activity's bound BLE service to send user info when
 * clicked.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class BraceletDisconnectListener implements
		DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletDisconnectListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// bleService is null before binding or after the service disconnects; the click is then
		// ignored.
		if (activity.bleService != null) {
			activity.bleService.sendUserInfo();
		}

	}
}
