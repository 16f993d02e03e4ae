/*
 * LE scan callback held by the BLE service; onLeScan takes no action on the device, signal
 * strength or scan record it receives.
 */
package com.melrenia.fitlive.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

class BleLeScanCallback implements BluetoothAdapter.LeScanCallback {
        final BleService service;

        BleLeScanCallback(BleService service) {
            this.service = service;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             byte[] scanRecord) {

        }
    }
