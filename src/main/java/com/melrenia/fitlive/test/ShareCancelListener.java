/*
 * Dialog button listener with an empty onClick, so pressing it starts no share and changes
 * nothing.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnClickListener {
    final TestActivity activity;

    ShareCancelListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
