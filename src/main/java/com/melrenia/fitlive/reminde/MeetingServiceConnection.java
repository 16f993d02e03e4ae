/*
 * Keeps MeetingActivity's BleService reference in step with the binding: set from the local binder
 * on connect, cleared to null on disconnect, so save() sends only while a service is held.
 */
package com.melrenia.fitlive.reminde;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

    class MeetingServiceConnection implements ServiceConnection {
        final MeetingActivity activity;

        MeetingServiceConnection(MeetingActivity meetingactivity) {
            activity = meetingactivity;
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
