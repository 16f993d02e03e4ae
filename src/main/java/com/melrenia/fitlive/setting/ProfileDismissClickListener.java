/*
 * Closes the profile dialog on click; no picker value is shown or saved here.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class ProfileDismissClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    ProfileDismissClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
