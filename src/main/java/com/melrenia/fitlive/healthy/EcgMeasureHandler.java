/*
 * Runs on the handler's looper and feeds live samples into the ECG view, the PPG view and the beat
 * player that EcgMeasure holds.
 */
package com.melrenia.fitlive.healthy;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.util.CodeUtils;

/**
 * Handles wave updates on the UI thread: 19 is an ECG point, 17 is a PPG point, 18 (one per beat)
 * plays the beat sound.
 */
class EcgMeasureHandler extends Handler {

    final EcgMeasure measure;

    EcgMeasureHandler(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 19:
                int ecgValue = msg.arg2;
                measure.ecgValue = ecgValue;
                // Each value that CodeUtils.interpolate returns for the previous and current ECG
                // sample is drawn in order, so one message may add several points.
                int[] interpolationValues = CodeUtils.interpolate(measure.lastEcgValue, measure.ecgValue);
                for (int interpolationValue : interpolationValues) {
                    measure.ecgView.setLinePoint(interpolationValue);
                }
                // Updated only after drawing, so the next message interpolates from this sample.
                measure.lastEcgValue = measure.ecgValue;
                break;
            case 17:
                // arg2 is an int, so this check passes only for values of 1 or more; zero and
                // negative PPG samples are never drawn.
                float ppgValue = msg.arg2;
                if (ppgValue > 0.0000001f) {
                    measure.ppgView.setLinePoint(ppgValue);
                }
                break;
            case 18:
                measure.player.start();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
