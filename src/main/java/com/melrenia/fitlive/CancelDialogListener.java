/*
 * Dialog button handler for SendBleActivity whose onClick is empty, so pressing the button runs no
 * app code.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final SendBleActivity activity;

    CancelDialogListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
