/*
 * Dialog button handler that deletes one history entry: it keeps the list position given at
 * construction and passes it to deleteHistory on click, whichever button was pressed.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.content.DialogInterface;

class PositionClickListener implements DialogInterface.OnClickListener {
    final PresentationHistoryActivity activity;
    final int position;

    PositionClickListener(PresentationHistoryActivity presentationHistoryActivity, int position) {
        activity = presentationHistoryActivity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteHistory(position);
    }
}
