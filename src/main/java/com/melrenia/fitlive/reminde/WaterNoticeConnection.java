package com.melrenia.fitlive.reminde;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

/**
 * Tracks the binding between the water notice activity and the BLE service, putting the service on
 * the activity while bound and clearing it when the connection drops.
 */
class WaterNoticeConnection implements ServiceConnection {

    final WaterNoticeActivity activity;

    WaterNoticeConnection(WaterNoticeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be BleService's local binder; any other binder type fails this cast.
        activity.bleService = ((BleService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Readers of activity.bleService see null from here until the next connect.
        activity.bleService = null;
    }
}
