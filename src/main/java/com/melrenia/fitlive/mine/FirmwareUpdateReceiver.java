/*
 * Broadcast receiver for the bracelet screen that reacts to the DFU services action. Once
 * BleService holds a device type and version, it asks the server about newer firmware, shows the
 * current version and refreshes which features are visible. Other actions are ignored.
 */
package com.melrenia.fitlive.mine;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.CodeUtils;

class FirmwareUpdateReceiver extends BroadcastReceiver {

	final BraceletManagersActivity activity;

	FirmwareUpdateReceiver(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// A switch on a String throws NullPointerException if the intent carries no action.
		switch (action) {
		case "com.melrenia.myapp.ACTION_GATT_SERVICES_DFU":

			System.out.println("固件升级 08 收到 手环管理 =  device_power 123 = " + BleService.batteryLevel);
			System.out.println("固件升级 08 收到 手环管理 =  device_type 123 = " + BleService.deviceType);
			System.out.println("固件升级 08 收到 手环管理 =  device_version 123 = " + BleService.deviceVersion);

			// Both values must be at least 1; a type or version below 1 leaves the screen
			// unchanged and no server check is made.
			if (BleService.deviceType >= 1 && BleService.deviceVersion >= 1) {

				// 检查最新固件信息
				activity.checkFirmwareVersion(BleService.deviceType, BleService.deviceVersion);
				activity.deviceVersionText.setText(CodeUtils.toVersionString(BleService.deviceType, BleService.deviceVersion));
				activity.updateFeatureVisibility();
			}
			break;
		}
	}
}
