/*
 * Links the BleService binding to DurgNoticeActivity: the connected callback stores the service
 * taken from its local binder and the disconnect callback clears it, so save() sees null whenever
 * no service is held.
 */
package com.melrenia.fitlive.reminde;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

/**
 * @功能描述 重写服务连接类
 */

    class DurgServiceConnection implements ServiceConnection {
        final DurgNoticeActivity activity;

        DurgServiceConnection(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
        }
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            activity.bleService = ((BleService.LocalBinder)binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            activity.bleService = null;
        }
    };
