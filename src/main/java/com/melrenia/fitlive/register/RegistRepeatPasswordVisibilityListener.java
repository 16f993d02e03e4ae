/*
 * Switches RegistActivity's confirmPasswordEdit between two fixed input-type values according to a
 * compound button's checked state. The same two values are used as for the first password field.
 */
package com.melrenia.fitlive.register;

import android.widget.CompoundButton;

class RegistRepeatPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final RegistActivity activity;

    RegistRepeatPasswordVisibilityListener(RegistActivity registActivity) {
        this.activity = registActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 144 is applied while checked and 129 while unchecked.
            this.activity.confirmPasswordEdit.setInputType(144);
        } else {
            this.activity.confirmPasswordEdit.setInputType(129);
        }
    }
}
