/*
 * Binds the activity to BleService: on connect it stores the service from the local binder and
 * then requests the firmware version; on disconnect it clears the reference.
 */
package com.melrenia.fitlive.mine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class BraceletServiceConnection implements ServiceConnection {

	final BraceletManagersActivity activity;

	BraceletServiceConnection(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		activity.bleService = ((BleService.LocalBinder) rawBinder).getService();
		activity.requestFirmwareVersion();
	}

	@Override
	public void onServiceDisconnected(ComponentName classname) {
		// The dialog listeners check bleService for null before acting, so clearing it makes them
		// skip their work.
		activity.bleService = null;
	}
}
