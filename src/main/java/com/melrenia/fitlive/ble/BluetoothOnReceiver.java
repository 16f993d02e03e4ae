package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the scan that setScanning left waiting, once the Bluetooth it turned on reports that it
 * is on.
 */
class BluetoothOnReceiver extends BroadcastReceiver {
    final BleConnectActivity activity;

    BluetoothOnReceiver(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
            activity.startScanIfReady();
        }
    }
}
