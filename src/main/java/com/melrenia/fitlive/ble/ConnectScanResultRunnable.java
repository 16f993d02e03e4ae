/*
 * Runs on the UI thread for each result from ScanCallback and forwards the device to the connect
 * activity.
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothDevice;

class ConnectScanResultRunnable implements Runnable {
    final ScanCallback scanCallback;
    final BluetoothDevice device;

    ConnectScanResultRunnable(ScanCallback scanCallback, BluetoothDevice device) {
        this.scanCallback = scanCallback;
        this.device = device;
    }

    @Override
    public void run() {
        // A result that arrives after scanning was switched off is dropped.
        if (scanCallback.activity.scanning) {
            scanCallback.activity.notifyDeviceFound(device);
        }
    }
}
