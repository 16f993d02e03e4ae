package com.melrenia.fitlive.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.melrenia.fitlive.util.StepCounter;

/**
 * Counts steps into the static stepCount from step detector or linear acceleration events
 * delivered to RunningSensorListener, which registerSensor attaches at the fastest rate. onDestroy
 * marks the service destroyed, stops any step counter and unregisters the listener; binding is not
 * supported, as onBind returns null.
 */
public class RunningService extends Service {

    private StepCounter stepCounter = null;
    private static final String TAG = "RunningService";
    /**
     * Static, so other classes can read the count and it outlives one service instance within the
     * process.
     */
    public static int stepCount = 0;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private boolean destroyed = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("deprecation")
    private void registerSensor(int sensorType) {
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type.
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        // Each call makes a new listener and overwrites the field, so onDestroy unregisters only
        // the one stored last.
        this.sensorListener = new RunningSensorListener();
        sensorManager.registerListener(
                this.sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // The null checks let onDestroy run even when no counter was built or no sensor
        // registered.
        if (stepCounter != null) {
            stepCounter.stop();
            stepCounter = null;
        }
        if (sensorListener != null) {
            //取消注册侦听器
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
    }

    private class RunningSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // A step detector reports 1.0 for every step, so each such event adds one.
            if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                if (event.values[0] == 1.0) {
                    stepCount++;
                }
            } else if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                // For linear acceleration, a step counts only when the x-axis reading is exactly
                // 1.0.
                if (event.values[0] == 1.0) {
                    stepCount++;
                }
            }
        }

    }
}
