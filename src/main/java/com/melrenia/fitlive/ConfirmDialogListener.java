/*
 * Dialog button handler for SendBleActivity with an empty onClick, so this button triggers no app
 * action.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final SendBleActivity activity;

    ConfirmDialogListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
