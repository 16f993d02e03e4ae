/*
 * Records which entry the user picked in a mode list dialog by writing a mode code into
 * SendBleActivity's selectedMode.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class ModeSelectListener implements android.content.DialogInterface.OnClickListener {
    final SendBleActivity activity;

    ModeSelectListener(SendBleActivity sendBleActivity) {
        activity = sendBleActivity;
    }

    // Maps the chosen list entry to its mode code
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Positions are not mapped in order: 0 gives 3, 1 gives 4, 2 gives 1, 3 gives 5 and 4
        // gives 6. Any other position leaves selectedMode unchanged.
        switch (which) {
            case 0:
                activity.selectedMode = 3;
                break;
            case 1:
                activity.selectedMode = 4;
                break;
            case 2:
                activity.selectedMode = 1;
                break;
            case 3:
                activity.selectedMode = 5;
                break;
            case 4:
                activity.selectedMode = 6;
                break;
        }
    }
}
