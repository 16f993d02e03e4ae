/*
 * Dialog button handler that stores the activity's outputValue as the screensaver date mode,
 * applies the settings and sends the screen setting to the device.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class SendDataClickListener implements DialogInterface.OnClickListener {
    final SendBleActivity activity;

    SendDataClickListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        System.out.println("输出002 = " + activity.outputValue);
        activity.settings.setScreensaverDateMode(activity.outputValue);
        // Settings are applied before sending, the same order BleSwitchCheckedListener uses.
        activity.applySettings();
        activity.bleService.sendScreenSetting();
    }
}
