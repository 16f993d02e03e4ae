/*
 * Handles the positive button of the heart-rate delete dialog. The position is fixed when
 * showDeleteConfirm builds the dialog and is passed unchanged to deleteRecord, which looks up that
 * row.
 */
package com.melrenia.fitlive.healthy.heart;

import android.content.DialogInterface;

class HeartDeleteConfirmListener implements DialogInterface.OnClickListener {
    final HeartHistoryActivity activity;
    final int position;

    HeartDeleteConfirmListener(HeartHistoryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteRecord(position);
    }
}
