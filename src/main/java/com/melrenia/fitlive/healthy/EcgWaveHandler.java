/*
 * Plays buffered PPG samples into the screen's waveform. While ppgPaused is clear, each message
 * with what 1 reschedules itself 40 ms later and passes two samples from ppgValues to addPpgPoint,
 * advancing ppgSampleCount as the read position.
 */
package com.melrenia.fitlive.healthy;

import android.os.Handler;
import android.os.Message;

class EcgWaveHandler extends Handler {

    final EcgMeasure measure;

    EcgWaveHandler(EcgMeasure activity) {
        this.measure = activity;
    }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if( !measure.ppgPaused){
                        measure.waveTimer.sendEmptyMessageDelayed(1,40);
                        int size11 = 0;
                        // Samples are drawn only when at least two unread ones exist. With 10
                        // values and ppgSampleCount 8, 10 > 9, so indices 8 and 9 are drawn and
                        // the count becomes 10; with a count of 9 it waits. At two samples per 40
                        // ms this drains up to 50 samples a second.
                        if( measure.ppgValues.size() > measure.ppgSampleCount + 1){
                                size11 = 2;
                                for( int i = 0; i < size11; i ++){
                                    int mg = (int) measure.ppgValues.get(measure.ppgSampleCount);
                                    measure.addPpgPoint( mg );
                                    measure.ppgSampleCount = measure.ppgSampleCount + 1;
                                    System.out.println("调用111 = size = " + measure.ppgValues.size() + "  xiabiao = " + measure.ppgSampleCount);
                                }
                         }
                    }
                 }
            }

};
