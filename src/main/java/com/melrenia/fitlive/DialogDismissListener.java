/*
 * View click handler that closes the activity's current dialog; activity.dialog must be non-null
 * when clicked.
 */
package com.melrenia.fitlive;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SendBleActivity activity;

    DialogDismissListener(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
