/*
 * Dialog button handler for SendBleActivity whose onClick is empty, so the neutral choice runs no
 * app code.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class NeutralDialogListener implements DialogInterface.OnClickListener {
    final SendBleActivity activity;

    NeutralDialogListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
