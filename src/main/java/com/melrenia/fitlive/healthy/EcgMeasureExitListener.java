package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

/**
 * Dialog button that tells the measurement controller to stop measuring.
 */
class EcgMeasureExitListener implements DialogInterface.OnClickListener {

    final EcgMeasure measure;

    EcgMeasureExitListener(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        measure.measureController.setMeasuring(false);
    }
}
