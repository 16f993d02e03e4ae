/*
 * Dialog button handler whose click takes no action, so the choice leaves the history list as it
 * is.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final PresentationHistoryActivity activity;

    NoOpClickListener(PresentationHistoryActivity presentationHistoryActivity) {
        activity = presentationHistoryActivity;
    }

    // Closes the dialog without any further action.
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
