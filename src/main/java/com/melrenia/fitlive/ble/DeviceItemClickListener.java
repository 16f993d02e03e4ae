/*
 * Handles a tap on a row in the connect list. It stops scanning, then broadcasts the chosen device
 * under action TAG_RESULT_BLE_DEVICE_ACTION with extra "device".
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BleConnectActivity activity;

    DeviceItemClickListener(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.setScanning(false);
        BluetoothDevice device = activity.deviceAdapter.getDevice(position);
        Intent intent = new Intent();
        intent.setAction("TAG_RESULT_BLE_DEVICE_ACTION");
        intent.putExtra("device", device);
        activity.sendBroadcast(intent);
        // After 300 ms, DeviceItemDelayRunnable sends what 102 to ConnectHandler, which closes the
        // screen.
        activity.connectHandler.postDelayed(new DeviceItemDelayRunnable(this), 300);
    }
}
