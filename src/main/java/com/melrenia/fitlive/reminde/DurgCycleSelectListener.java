/*
 * Writes the tapped cycle item into the activity's period at once, before either dialog button is
 * pressed.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

    class DurgCycleSelectListener implements DialogInterface.OnClickListener {
        final DurgNoticeActivity activity;

        DurgCycleSelectListener(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index 0, 1, 2, 3 maps to 4, 6, 8, 12 hours, in the order of the dialog labels; any
            // other index leaves period unchanged.
            switch (which){
                case 0:
                    activity.period=4;
                    break;
                case 1:
                    activity.period=6;
                    break;
                case 2:
                    activity.period=8;
                    break;
                case 3:
                    activity.period=12;
                    break;
            }
        }
    };
