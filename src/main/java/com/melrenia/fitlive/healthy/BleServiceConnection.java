/*
 * Binds the measurement screen to the in-process BLE service. On connect it unwraps the binder
 * into the service instance and stores it on EcgMeasure; on disconnect it clears that reference.
 */
package com.melrenia.fitlive.healthy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.BleService;

class BleServiceConnection implements ServiceConnection {

    final EcgMeasure measure;

    BleServiceConnection(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        measure.bleService = ((BleService.LocalBinder) service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        measure.bleService = null;
    }
}
