/*
 * Keeps TestActivity.bleService in step with the bound BLE service. It is set from the LocalBinder
 * on connect and cleared to null on disconnect.
 */
package com.melrenia.fitlive.test;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class TestServiceConnection implements ServiceConnection {
    final TestActivity activity;
    TestServiceConnection(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast assumes the binder was returned by BleService.
        activity.bleService = ((BleService.LocalBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Callers such as TestStartClickListener check for null before using it.
        activity.bleService = null;
    }
}
