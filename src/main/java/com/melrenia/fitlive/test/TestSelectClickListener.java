/*
 * Closes the dialog and passes the chosen row index straight to TestActivity.sendCommand.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestSelectClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestSelectClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        dialog.dismiss();
        activity.sendCommand(index);
    }
}
