/*
 * Confirm handler that calls deviceHelper.reset(false) on the activity; unlike the list handlers,
 * it does not call dismiss itself.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestResetClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestResetClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deviceHelper.reset(false);
    }
}
