/*
 * Keeps the fragment's bleService in step with the binding. On connect it casts the binder to
 * BleService.LocalBinder and stores the service it returns. On disconnect it clears the field and
 * logs the failure.
 */
package com.melrenia.fitlive.home;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.LogUtils;

class BraceletServiceConnection implements ServiceConnection {

    final HomeFragment fragment;

    BraceletServiceConnection(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        // The cast holds only for a binder handed out by BleService; any other binder type throws
        // ClassCastException here.
        fragment.bleService = ((BleService.LocalBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        fragment.bleService = null;
        LogUtils.log("主页 手环连接情况", "手环连接失败");
    }
}
