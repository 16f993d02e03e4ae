/*
 * Sets dateView to a fixed year-and-month prefix plus a day built from the chosen row, resets
 * hourView to "0800" and then calls syncTime.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestDayClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestDayClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Row 0 gives day "03", and row 4 gives "07".
        String day_str = "0" + (3 + which);
        activity.dateView.setText("201809" + day_str);
        activity.hourView.setText("0800");
        activity.syncTime();
    }
}
