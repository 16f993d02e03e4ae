/*
 * Confirm handler for the screensaver color dialog. It converts the color picked so far with
 * CodeUtils.convertColor, closes the dialog, and then has the activity send the color.
 */
package com.melrenia.fitlive;

import android.view.View;

import com.melrenia.fitlive.util.CodeUtils;

class ScreensaverColorConfirmListener implements View.OnClickListener {
    final SendBleActivity activity;

    ScreensaverColorConfirmListener(SendBleActivity sendBleActivity) {
        activity = sendBleActivity;
    }

    @Override
    public void onClick(View v) {
        // The converted value overwrites screensaverColor in place, so sendScreensaverColor reads
        // the converted form.
        activity.screensaverColor = CodeUtils.convertColor(activity.screensaverColor);
        System.out.println("Set_screensaver_color = " + activity.screensaverColor);
        activity.colorPickerDialog.cancel();
        activity.sendScreensaverColor();
    }
}
