/*
 * Receives ECG and PPG sample batches broadcast during measurement and passes them to EcgMeasure.
 * It acts only while the start button shows the stop label, which is how a running measurement is
 * detected here. ECG batches also set the tuoluoText and zhixianText labels before each sample
 * goes through addEcgPoint. PPG samples are added to ppgValues and to the comma-separated
 * ppgRawData string.
 */
package com.melrenia.fitlive.healthy;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melrenia.fitlive.R;

class MeasureDataReceiver extends BroadcastReceiver {

    final EcgMeasure measure;

    MeasureDataReceiver(EcgMeasure measure) {
        this.measure = measure;
    }

    @SuppressLint("NewApi")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "TAG_SEND_ECG_ACTION":
                // The label is trimmed and compared with the stop string, so a batch that arrives
                // while the button shows any other text is dropped.
                if (measure.startButton.getText().toString().trim()
                        .equals(measure.getString(R.string.measure_stop))) {
                    Bundle bundle = intent.getExtras();
                    int[] arrays = bundle.getIntArray("ecg_data");
                    int isTuoluo = bundle.getInt("ecg_tuoluo");
                    // An ecg_tuoluo of 0 shows tuoluoText and hides zhixianText; any other value
                    // hides tuoluoText and shows zhixianText only when isFlatLine reports the
                    // batch as flat.
                    if (0 == isTuoluo) {
                        measure.tuoluoText.setVisibility(View.VISIBLE);
                        measure.zhixianText.setVisibility(View.GONE);
                    } else {
                        measure.tuoluoText.setVisibility(View.GONE);
                        if (measure.isFlatLine(arrays)) {
                            measure.zhixianText.setVisibility(View.VISIBLE);
                        } else {
                            measure.zhixianText.setVisibility(View.GONE);
                        }
                    }
                    int len = arrays.length;
                    for (int i = 0; i < len; i++) {
                        measure.addEcgPoint(arrays[i]);
                    }
                }
                break;
            case "TAG_SEND_PPG_ACTION":
                if (measure.startButton.getText().toString().trim()
                        .equals(measure.getString(R.string.measure_stop))) {
                    Bundle ppgBundle = intent.getExtras();
                    int[] ppgValue = ppgBundle.getIntArray("ppg_data");
                    for (int i = 0; i < ppgValue.length; i++) {
                        measure.ppgValues.add(ppgValue[i]);
                        // A comma follows every value, so a batch of 5 and 7 appends "5,7," and
                        // the string always ends with a separator.
                        measure.ppgRawData += String.valueOf(ppgValue[i]) + ",";
                    }
                }
                break;
            default:
                break;
        }
    }
}
