/*
 * Receives bind callbacks for the BLE service and publishes the bound instance on HomeActivity,
 * where other listeners null-check it before use.
 */
package com.melrenia.fitlive;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class BleServiceConnection implements ServiceConnection {
    final HomeActivity activity;

    BleServiceConnection(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Set before reconnectDelayed so that call can find the service; the cast requires the
        // binder to be a BleService.LocalBinder.
        activity.bleService = ((BleService.LocalBinder) service).getService();
        activity.reconnectDelayed();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bleService = null;
    }
}
