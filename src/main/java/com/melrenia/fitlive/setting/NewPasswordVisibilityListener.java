/*
 * Shows or hides the new-password field's text when its checkbox toggles, by switching that
 * field's input type between the two values below.
 */
package com.melrenia.fitlive.setting;

import android.widget.CompoundButton;

class NewPasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final UpdatePasswordActivity activity;

    NewPasswordVisibilityListener(UpdatePasswordActivity updatepasswordactivity) {
        activity = updatepasswordactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // 144: visible password text, 129: hidden password text
        if (flag) {
            // The type is set outright each time, so a repeated toggle with the same flag leaves
            // the field as it was.
            activity.newPasswordEdit.setInputType(144);
        } else {
            activity.newPasswordEdit.setInputType(129);
        }
    }
}
