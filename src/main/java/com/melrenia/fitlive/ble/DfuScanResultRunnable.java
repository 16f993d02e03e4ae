/*
 * Runs on the UI thread for each DFU scan result and passes the device to the activity's
 * sendDeviceMessage, but only while the activity's scanning flag is still set.
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothDevice;

class DfuScanResultRunnable implements Runnable {
    final DfuScanCallback callback;
    final BluetoothDevice device;

    DfuScanResultRunnable(DfuScanCallback callback, BluetoothDevice device) {
        this.callback = callback;
        this.device = device;
    }

    @Override
    public void run() {
        if (callback.activity.scanning) {
            callback.activity.sendDeviceMessage(device);
        }
    }
}
