/*
 * Dialog button handler for HomeActivity with an empty onClick, so pressing it runs no app code.
 */
package com.melrenia.fitlive;

import android.content.DialogInterface;

class HomeDialogListener implements DialogInterface.OnClickListener {
    final HomeActivity activity;

    HomeDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
