/*
 * Swaps the input type of EmailRegistActivity's password field as its checkbox changes: plain text
 * while checked, masked text while unchecked.
 */
package com.melrenia.fitlive.register;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 密码可见切换监听器
 * 
 */
class EmailPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final EmailRegistActivity activity;

	EmailPasswordToggleListener(EmailRegistActivity registActivity) {
		activity = registActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			activity.passwordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			// The text class combined with the password variation is what masks the characters
			// again.
			activity.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
