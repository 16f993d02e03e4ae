/*
 * Puts the chosen entry of items into minuteView after dismissing the dialog; which must be a
 * valid index into the array passed at construction.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestItemClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    final String[] items;
    TestItemClickListener(TestActivity activity, String[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.minuteView.setText(items[which]);
    }
}
