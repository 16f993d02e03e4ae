/*
 * Closes the profile dialog without copying any picked value to the screen or to profileSettings.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class ProfileCancelClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    ProfileCancelClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
