/*
 * Dialog button handler that holds the sit notice activity but takes no action on click, leaving
 * every activity field unchanged.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

class SitNoticeCancelListener implements DialogInterface.OnClickListener {

    final SitANoticetivity activity;

    SitNoticeCancelListener(SitANoticetivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
