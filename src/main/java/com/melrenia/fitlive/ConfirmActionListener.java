/*
 * Dialog button handler that hands the click straight to SendBleActivity.confirmAction, ignoring
 * which dialog or button fired it.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final SendBleActivity activity;

    ConfirmActionListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.confirmAction();
    }
}
