/*
 * Back-key handler for the DFU dialog. When forceUpdateFlag is "1", the whole activity finishes;
 * otherwise only the dialog is dismissed.
 */
package com.melrenia.fitlive.ble;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DfuKeyListener implements DialogInterface.OnKeyListener {
    final BleDfuActivity activity;
    DfuKeyListener(BleDfuActivity activity) { this.activity = activity; }

    @Override
    public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(activity.forceUpdateFlag)) {
                activity.finish();
            } else {
                dialog.dismiss();
            }
        }
        // Returning false leaves the event unconsumed, so the dialog's default key handling still
        // runs.
        return false;
    }
}
