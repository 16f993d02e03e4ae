/*
 * Dialog button handler that holds the water notice activity but takes no action on click, leaving
 * every activity field unchanged.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

class WaterCancelListener implements DialogInterface.OnClickListener {

    final WaterNoticeActivity activity;

    WaterCancelListener(WaterNoticeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
