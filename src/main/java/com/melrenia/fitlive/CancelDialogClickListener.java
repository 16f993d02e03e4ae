/*
 * Click listener that only cancels SendBleActivity's color picker dialog. Unlike the confirm
 * listener, it does not call sendScreensaverColor.
 */
package com.melrenia.fitlive;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {
    final SendBleActivity activity;

    CancelDialogClickListener(SendBleActivity sendBleActivity) {
        activity = sendBleActivity;
    }

    @Override
    public void onClick(View v) {
        activity.colorPickerDialog.cancel();
    }
}
