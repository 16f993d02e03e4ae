/*
 * Binds MinesFragment to BleService: on connect it stores the service from the local binder and
 * initializes it if a Bluetooth adapter exists; on disconnect it clears the reference.
 */
package com.melrenia.fitlive.mine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.LogUtils;

class MinesServiceConnection implements ServiceConnection {

	final MinesFragment fragment;

	MinesServiceConnection(MinesFragment f) {
		this.fragment = f;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		fragment.bleService = ((BleService.LocalBinder) rawBinder).getService();
		LogUtils
				.d("MinesFragment", "onServiceConnected mService= " + fragment.bleService);
		// Without an adapter, initialize is skipped and only an error is logged, but bleService
		// stays set.
		if (fragment.bleService.bluetoothAdapter == null) {
			LogUtils.e("MinesFragment", "Unable to initialize Bluetooth");
		} else {
			fragment.bleService.initialize();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName classname) {
		// MinesHandler checks bleService for null before disconnecting, so a cleared reference
		// skips that step.
		fragment.bleService = null;
	}
}
