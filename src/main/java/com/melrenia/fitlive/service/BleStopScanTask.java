/*
 * Runnable that ends the LE scan registered with the service's scan callback and then tries to
 * connect the saved device.
 */
package com.melrenia.fitlive.service;

import android.bluetooth.BluetoothAdapter;

class BleStopScanTask implements Runnable {
        final BleService service;

        BleStopScanTask(BleService service) {
            this.service = service;
        }

        @Override
        public void run() {
            @SuppressWarnings("deprecation")
            BluetoothAdapter adapter = service.bluetoothAdapter;
            // stopLeScan must receive the same callback object the scan was started with, or the
            // scan keeps running.
            adapter.stopLeScan(service.scanCallback);
            service.connectSavedDevice();
        }
    }
