package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

    /**
     * Does nothing, so a period changed by tapping an item is kept after cancelling.
     */
    class DurgCycleCancelListener implements DialogInterface.OnClickListener {
        final DurgNoticeActivity activity;

        DurgCycleCancelListener(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {}
    };
