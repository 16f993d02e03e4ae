/*
 * Mirrors the BleService binding state into SitANoticetivity: on connect the service is taken from
 * the local binder and stored, on disconnect the field is set back to null, which save() checks
 * before sending.
 */
package com.melrenia.fitlive.reminde;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

/**
 * @功能描述 重写服务连接 类
 */
    class SitServiceConnection implements ServiceConnection{

        final SitANoticetivity activity;

        SitServiceConnection(SitANoticetivity sitANoticetivity) {
            activity = sitANoticetivity;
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
