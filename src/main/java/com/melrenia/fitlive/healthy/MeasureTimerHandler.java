/*
 * One-second countdown driven by message 1. Each tick reschedules itself, decrements countDown,
 * shows the new value and calls onMeasureFinished once it reaches zero or below; setting
 * measureFinished stops further ticks.
 */
package com.melrenia.fitlive.healthy;

import android.os.Handler;
import android.os.Message;

class MeasureTimerHandler extends Handler {

    final EcgMeasure measure;

    MeasureTimerHandler(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 1 || measure.measureFinished) {
            return;
        }
        // The next tick is queued before the count changes, so it is already pending when
        // onMeasureFinished runs.
        measure.measureTimer.sendEmptyMessageDelayed(1, 1000);
        measure.countDown--;
        measure.countDownLabel.setText(String.valueOf(measure.countDown));
        if (measure.countDown <= 0) {
            measure.onMeasureFinished();
        }
    }
}
