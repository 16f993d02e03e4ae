/*
 * Listener for an EcgMeasure dialog button whose click does nothing of its own.
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

class EcgMeasureNoOpListener implements DialogInterface.OnClickListener {

    final EcgMeasure measure;

    EcgMeasureNoOpListener(EcgMeasure measure) {
        this.measure = measure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
