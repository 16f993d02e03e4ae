/*
 * A click listener whose onClick is empty, so a click changes no state and starts nothing.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class ExitDialogNoClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ExitDialogNoClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
