/*
 * Sets dateView to the first day of the chosen month under a fixed year prefix, resets hourView to
 * "0800" and then calls syncTime.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestMonthClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestMonthClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Rows are zero-based, so row 0 gives "01" and row 11 gives "12".
        int month = which + 1;
        String month_str = month < 10 ? "0" + month : "" + month;
        activity.dateView.setText("2018" + month_str + "01");
        activity.hourView.setText("0800");
        activity.syncTime();
    }
}
