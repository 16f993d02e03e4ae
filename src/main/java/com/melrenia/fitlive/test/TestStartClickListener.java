/*
 * Asks the bound BLE service to send user info; if the service is not connected, bleService is
 * null and the click does nothing.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestStartClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestStartClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.bleService != null)
            activity.bleService.sendUserInfo();
    }
}
