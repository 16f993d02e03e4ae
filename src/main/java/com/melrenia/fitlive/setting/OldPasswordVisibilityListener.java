/*
 * Shows or hides the old-password field's text when its checkbox toggles, by switching that
 * field's input type between the two values below.
 */
package com.melrenia.fitlive.setting;

import android.widget.CompoundButton;

class OldPasswordVisibilityListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final UpdatePasswordActivity activity;

    OldPasswordVisibilityListener(UpdatePasswordActivity updatepasswordactivity) {
        activity = updatepasswordactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // 144: visible password text, 129: hidden password text
        if (flag) {
            // Only the old-password field is touched; the new and confirm fields are handled by
            // their own listeners.
            activity.oldPasswordEdit.setInputType(144);
        } else {
            activity.oldPasswordEdit.setInputType(129);
        }
    }
}
