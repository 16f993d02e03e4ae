package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

    /**
     * Puts back the period the dialog opened with, so a period changed by tapping an item is not
     * kept after cancelling.
     */
    class DurgCycleCancelListener implements DialogInterface.OnClickListener {
        final DurgNoticeActivity activity;
        final int period;

        DurgCycleCancelListener(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
            period = durgnoticeactivity.period;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.period = period;
        }
    };
