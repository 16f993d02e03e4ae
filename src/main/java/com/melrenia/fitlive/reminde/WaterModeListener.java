/*
 * Stores the index of the list item the user picks as the water activity's period, which the
 * interval listener reads on confirm.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

class WaterModeListener implements DialogInterface.OnClickListener {

    final WaterNoticeActivity activity;

    WaterModeListener(WaterNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.period = which;
    }
}
