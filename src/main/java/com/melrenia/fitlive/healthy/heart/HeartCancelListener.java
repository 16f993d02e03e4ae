/*
 * Handles the negative button of the heart-rate delete dialog; its body is empty, so the dialog
 * just closes and nothing is deleted.
 */
package com.melrenia.fitlive.healthy.heart;

import android.content.DialogInterface;

class HeartCancelListener implements DialogInterface.OnClickListener {
    final HeartHistoryActivity activity;

    HeartCancelListener(HeartHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
