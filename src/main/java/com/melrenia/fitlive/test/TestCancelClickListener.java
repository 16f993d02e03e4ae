/*
 * Dialog button handler that performs no action itself; it only holds the TestActivity reference.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class TestCancelClickListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    TestCancelClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
