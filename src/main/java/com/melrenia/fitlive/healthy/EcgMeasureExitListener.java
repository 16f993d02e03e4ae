package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

/**
 * "Don't show again" button of a tip dialog: the measurement tip is no longer shown on entry.
 */
class EcgMeasureExitListener implements DialogInterface.OnClickListener {

    final EcgMeasure measure;

    EcgMeasureExitListener(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        measure.settings.setShowMeasureTip(false);
    }
}
