/*
 * Dialog button listener that sends the stored msg as plain text through a chooser when pressed,
 * using title both as the subject extra and as the chooser heading.
 */
package com.melrenia.fitlive.test;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Shares the device-info text through the system chooser.
 */
class ShareConfirmListener implements DialogInterface.OnClickListener {
    final TestActivity activity;
    final String title;
    final String msg;

    ShareConfirmListener(TestActivity activity, String title, String msg) {
        this.activity = activity;
        this.title = title;
        this.msg = msg;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // createChooser makes the system list matching apps on each share instead of using a
        // default app.
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
