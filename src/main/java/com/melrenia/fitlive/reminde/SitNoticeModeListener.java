/*
 * Records the list item the user picks in the interval dialog as the activity's period, which the
 * hour listener later turns into text.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

class SitNoticeModeListener implements DialogInterface.OnClickListener {

    final SitANoticetivity activity;

    SitNoticeModeListener(SitANoticetivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.period = which;
    }
}
