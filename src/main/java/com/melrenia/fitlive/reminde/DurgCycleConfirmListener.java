/*
 * On the cycle dialog's positive button, shows the period already set by item taps as the cycle
 * label, for example 8 followed by the hour string.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

import com.melrenia.fitlive.R;

    class DurgCycleConfirmListener implements DialogInterface.OnClickListener {
        final DurgNoticeActivity activity;

        DurgCycleConfirmListener(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.cycleText.setText(activity.period + activity.getString(R.string.hour));
        }
    };
