/*
 * Holds a sensor manager and a listener so that stop can unregister that listener from it; the
 * class registers nothing itself.
 */
package com.melrenia.fitlive.util;

import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * A sensor listener counting phone steps; stop() unregisters it.
 */
public class StepCounter {
	private final SensorManager sensorManager;
	private final SensorEventListener listener;

	public StepCounter(SensorManager sensorManager, SensorEventListener listener) {
		this.sensorManager = sensorManager;
		this.listener = listener;
	}

	public void stop() {
		sensorManager.unregisterListener(listener);
	}
}
