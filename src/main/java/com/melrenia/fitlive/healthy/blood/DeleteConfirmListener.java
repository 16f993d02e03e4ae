/*
 * Handles the positive button of the blood delete dialog. It keeps the list position captured when
 * the dialog was built and passes it to the activity's deleteRecord.
 */
package com.melrenia.fitlive.healthy.blood;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final BloodHistoryActivity activity;
    final int position;

    DeleteConfirmListener(BloodHistoryActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteRecord(position);
    }
}
