/*
 * Closes the dialog, then passes the chosen row index unchanged to TestActivity.sendNotifyType.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestOptionClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestOptionClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index3) {
        dialog.dismiss();
        activity.sendNotifyType(index3);
    }
}
