/*
 * Dialog click listener holding a PresentationDetailsActivity2 reference whose onClick takes no
 * action.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final PresentationDetailsActivity2 activity;

    EmptyDialogClickListener(PresentationDetailsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
