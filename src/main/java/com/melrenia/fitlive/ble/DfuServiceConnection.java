/*
 * Binds the DFU activity to BleService. On connect, it stores the service taken from its
 * LocalBinder and, when the service has a Bluetooth adapter, logs whether BLE is connected. On
 * disconnect, it clears the reference.
 */
package com.melrenia.fitlive.ble;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class DfuServiceConnection implements ServiceConnection {
    final BleDfuActivity activity;

    DfuServiceConnection(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a BleService.LocalBinder, or the cast throws ClassCastException.
        activity.bleService = ((BleService.LocalBinder) service).getService();
        if (activity.bleService.bluetoothAdapter != null) {
            if (BleService.getConnectionState() == BleService.STATE_CONNECTED) {
                System.out.println("DFU 脸上了");
            } else {
                System.out.println("DFU 断开了");
            }
        }


    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // After this, bleService is null, so code using it must check for null.
        activity.bleService = null;
    }
}
