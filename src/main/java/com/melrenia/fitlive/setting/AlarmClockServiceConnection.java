/*
 * Receives the bound Bluetooth service for the alarm screen and stores it in the activity's
 * bleService field, which the alarm listeners read before writing to the bracelet. Disconnecting
 * clears that field, which is why those listeners test it for null.
 */
package com.melrenia.fitlive.setting;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.LogUtils;

class AlarmClockServiceConnection implements ServiceConnection {

    final AlarmClockActivity activity;

    AlarmClockServiceConnection(AlarmClockActivity alarmclockactivity) {
        activity = alarmclockactivity;
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast holds only when the binder is BleService's LocalBinder; any other binder type
        // throws ClassCastException.
        activity.bleService = ((BleService.LocalBinder)ibinder).getService();
        LogUtils.d("AlarmClockActivity", "onServiceConnected mService= " + String.valueOf(activity.bleService));
        // A missing Bluetooth adapter is only logged; the service stays stored in the activity.
        if (activity.bleService.bluetoothAdapter == null) {
            LogUtils.e("AlarmClockActivity", "Unable to initialize Bluetooth");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname) {
        activity.bleService = null;
    }
}
