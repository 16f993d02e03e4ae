/*
 * On confirming the interval dialog, shows the chosen reminder interval in the cycle text, mapping
 * the stored period 0 to 3 onto 1 to 4 hours followed by the hour string.
 */
package com.melrenia.fitlive.reminde;

import android.content.DialogInterface;

import com.melrenia.fitlive.R;

class WaterIntervalListener implements DialogInterface.OnClickListener {

    final WaterNoticeActivity activity;

    WaterIntervalListener(WaterNoticeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Switches on the period saved by WaterModeListener when an item was picked; the which
        // argument of this click is not read.
        switch (this.activity.period) {
            case 0:
                this.activity.cycleText.setText("1" + this.activity.getString(R.string.hour));
                break;
            case 1:
                this.activity.cycleText.setText("2" + this.activity.getString(R.string.hour));
                break;
            case 2:
                this.activity.cycleText.setText("3" + this.activity.getString(R.string.hour));
                break;
            case 3:
                this.activity.cycleText.setText("4" + this.activity.getString(R.string.hour));
                break;
            // A period outside 0 to 3 leaves the cycle text as it was.
            default:
                break;
        }
    }

}
