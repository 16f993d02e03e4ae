/*
 * Shows or hides the confirm-password field's text as its checkbox toggles, by switching only that
 * field's input type.
 */
package com.melrenia.fitlive.setting;

import android.widget.CompoundButton;

class ConfirmPasswordVisibilityListener implements
        android.widget.CompoundButton.OnCheckedChangeListener {

    final UpdatePasswordActivity activity;

    ConfirmPasswordVisibilityListener(
            UpdatePasswordActivity updatepasswordactivity) {
        activity = updatepasswordactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // 144: visible password text, 129: hidden password text
        if (flag) {
            // Each toggle sets the type outright, so the old and new password fields keep their
            // own state through their own listeners.
            activity.confirmPasswordEdit.setInputType(144);
        } else {
            activity.confirmPasswordEdit.setInputType(129);
        }
    }
}
