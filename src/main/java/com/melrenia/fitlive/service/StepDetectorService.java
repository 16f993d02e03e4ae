/*
 * Counts steps while the service runs: onCreate registers one shared listener for the step
 * detector and the linear acceleration sensor, each event that passes its check increments the
 * static stepCount, and every event, counted or not, writes the count as a string to preferences
 * under stepDetector. onDestroy unregisters that listener from all sensors in one call; binding is
 * not supported, as onBind returns null.
 */
package com.melrenia.fitlive.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;

public class StepDetectorService extends Service {
    private static final String TAG = "StepDetectorService";
    /**
     * Static, so the count is readable from other classes and survives recreation of the service
     * within the process.
     */
    public static int stepCount = 0;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onCreate() {
        super.onCreate();
        // TYPE_STEP_DETECTOR exists from KitKat, which the TargetApi annotation above reflects.
        registerSensor(Sensor.TYPE_STEP_DETECTOR);
        registerSensor(Sensor.TYPE_LINEAR_ACCELERATION);

    }

    @SuppressWarnings("deprecation")
    private void registerSensor(int type) {
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null when the device lacks that sensor type.
        Sensor sensor = sensorManager.getDefaultSensor(type);
        // one listener for all sensors, so onDestroy can unregister every one of them
        if (sensorListener == null) {
            sensorListener = new StepSensorListener();
        }
        // Registered at the fastest rate, so events arrive as often as the sensor delivers them.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregister call covers both sensors because they share this listener.
        if (sensorListener != null) {
            //取消注册侦听器
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
        LogUtils.log(TAG + "====", "运动步数的服务关闭");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class StepSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                // The step detector reports 1.0 per detected step.
                if (event.values[0] == 1.0) {
                    stepCount++;

                }
            } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                // For linear acceleration, only an x-axis reading of exactly 1.0 counts as a step.
                if (event.values[0] == 1.0) {
                    stepCount++;
                }
            }
            // Runs for every event from either sensor, so the preference is rewritten as often as
            // events arrive, even when the count did not change.
            PrefsUtil.putString(getApplicationContext(), "stepDetector", stepCount + "");
        }

    }
}
