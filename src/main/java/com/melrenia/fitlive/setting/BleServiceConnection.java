/*
 * Connection callbacks that hand the bound BleService to ProfileActivity; code using
 * activity.bleService must allow null, since it stays null until connected and is reset after a
 * disconnect.
 */
package com.melrenia.fitlive.setting;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

/**
 * Binds ProfileActivity to the local BleService and clears the reference when it goes away.
 */
class BleServiceConnection implements ServiceConnection {
    final ProfileActivity activity;

    BleServiceConnection(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast to BleService.LocalBinder holds only for a binder from a service in the same
        // process.
        activity.bleService = ((BleService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.bleService = null;
    }
}
