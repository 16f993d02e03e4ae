/*
 * Handles the negative button of the blood delete dialog; its body is empty, so choosing it only
 * closes the dialog.
 */
package com.melrenia.fitlive.healthy.blood;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final BloodHistoryActivity activity;

    DeleteCancelListener(BloodHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
