/*
 * Keeps the bracelet notice screen's bleService field in step with the bound Bluetooth service,
 * setting it from the LocalBinder on connect and clearing it to null on disconnect, so code using
 * the field must allow for null.
 */
package com.melrenia.fitlive.setting;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class BraceletNoticeServiceConnection implements ServiceConnection {

    final BraceletNoticeActivity activity;

    BraceletNoticeServiceConnection(BraceletNoticeActivity braceletnoticeactivity) {
        activity = braceletnoticeactivity;
    }
    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.bleService = ((BleService.LocalBinder)ibinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        activity.bleService = null;
    }
}
