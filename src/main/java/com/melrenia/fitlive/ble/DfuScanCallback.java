/*
 * Legacy LE scan callback for the DFU screen. Each result is moved to the UI thread through
 * DfuScanResultRunnable, and RSSI and scan record are ignored.
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class DfuScanCallback implements BluetoothAdapter.LeScanCallback {

    final BleDfuActivity activity;

    DfuScanCallback(final BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        activity.runOnUiThread(new DfuScanResultRunnable(this, device));
    }
}
