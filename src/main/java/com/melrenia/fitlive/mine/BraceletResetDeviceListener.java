/*
 * Resets the bracelet from a dialog click: clears the stored MAC, stops alerts, drops the BLE link
 * and returns the firmware row to its up-to-date, disabled look.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;
import android.graphics.Color;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.service.BleService;

class BraceletResetDeviceListener implements
		DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletResetDeviceListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	//重置手环
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Nothing is reset while the BLE service is unbound, not even the stored MAC.
		if (activity.bleService != null) {
			activity.braceletConfig.setBraceletMac("");
			activity.stopAlert(0);
			activity.bleService.disconnect();
			// Records the disconnected state in BleService's static state as well as calling
			// disconnect.
			BleService.setConnectionState(BleService.STATE_DISCONNECTED);
			activity.versionText.setText(activity.getString(R.string.already_new));
			activity.versionText.setTextColor(Color.BLACK);
			// Disabling the update row stops the firmware-update entry from being tapped once no
			// bracelet is bound.
			activity.deviceUpdateLayout.setEnabled(false);
		}

	}
}
