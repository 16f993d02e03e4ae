/*
 * Receives the selected-device broadcast for MinesFragment, shows a loading indicator, stores the
 * device address in sessionToken and asks the BLE service to connect to it.
 */
package com.melrenia.fitlive.mine;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrenia.fitlive.R;

/**
 * 获取蓝牙设备信息的广播
 */
class MinesBluetoothDeviceReceiver extends BroadcastReceiver {

	final MinesFragment fragment;

	MinesBluetoothDeviceReceiver(MinesFragment f) {
		this.fragment = f;
	}

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// Only TAG_RESULT_BLE_DEVICE_ACTION is handled; a null action would make this switch
		// throw.
		switch (action) {
		case "TAG_RESULT_BLE_DEVICE_ACTION":
			fragment.dataStore.show(fragment.getString(R.string.loading3));
			System.out.println("测试蓝牙 = 我的 正在连...");

			BluetoothDevice device = (BluetoothDevice) intent
					.getParcelableExtra("device");

			// sessionToken keeps the address so MinesHandler can save it as the bracelet MAC once
			// binding succeeds.
			fragment.sessionToken = device.getAddress();
			System.out.println("测试蓝牙 = 我的 调用 connect55555");
			// Requires bleService to be already bound by MinesServiceConnection and the "device"
			// extra to be present.
			fragment.bleService.connect2(fragment.sessionToken);
			break;
		}

	}
}
