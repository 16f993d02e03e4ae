/*
 * Dialog button handler on the DFU screen that drops the chosen firmware by setting both of the
 * activity's file URI fields to null.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;

class ClearFirmwareClickListener implements DialogInterface.OnClickListener {
    final BleDfuActivity activity;

    ClearFirmwareClickListener(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Clear the current firmware selection
        activity.fileUri = null;
        activity.initFileUri = null;
    }
}
