package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

import com.melrenia.fitlive.R;

class SitNoticeHourListener implements DialogInterface.OnClickListener {

    final SitANoticetivity activity;

    SitNoticeHourListener(SitANoticetivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The period holds a zero-based list index, so a stored 2 is shown as 3 followed by the
        // hour string.
        int time = activity.period + 1;
        activity.cycleText.setText(time + activity.getString(R.string.hour));
    }

}
