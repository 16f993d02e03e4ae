/*
 * Legacy LE scan callback for the connect screen. Each result is handed to the UI thread as a
 * ConnectScanResultRunnable, and RSSI and scan record bytes are ignored.
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class ScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleConnectActivity activity;

    ScanCallback(final BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        activity.runOnUiThread(new ConnectScanResultRunnable(this, device));
    }
}
