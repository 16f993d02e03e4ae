/*
 * Switches RegistActivity's passwordEdit between two fixed input-type values according to a
 * compound button's checked state. The field's type follows the toggle each time it changes.
 */
package com.melrenia.fitlive.register;

import android.widget.CompoundButton;

class RegistPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final RegistActivity activity;

    RegistPasswordVisibilityListener(RegistActivity registActivity) {
        this.activity = registActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 144 is applied while checked and 129 while unchecked.
            this.activity.passwordEdit.setInputType(144);
        } else {
            this.activity.passwordEdit.setInputType(129);
        }
    }
}
