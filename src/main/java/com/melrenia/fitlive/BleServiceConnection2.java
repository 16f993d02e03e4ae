/*
 * Binds SendBleActivity to BleService. On connect, the binder is cast to BleService.LocalBinder
 * and its service is stored in the activity's bleService field. On disconnect the field is set
 * back to null, so the activity must check it for null before use.
 */
package com.melrenia.fitlive;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class BleServiceConnection2 implements ServiceConnection {
    final SendBleActivity activity;

    BleServiceConnection2(SendBleActivity sendBleActivity) {
        activity = sendBleActivity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.bleService = ((BleService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.bleService = null;
    }
}
