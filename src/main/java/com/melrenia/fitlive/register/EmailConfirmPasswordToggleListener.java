/*
 * Shows the confirm-password field of EmailRegistActivity in plain text while its checkbox is
 * checked, and masks it again when unchecked, by replacing the field's input type.
 */
package com.melrenia.fitlive.register;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 验证密码可见切换监听器
 * 
 */
class EmailConfirmPasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Activity whose confirmPasswordEdit this listener changes; fixed at construction.
	 */
	final EmailRegistActivity activity;

	EmailConfirmPasswordToggleListener(EmailRegistActivity registActivity) {
		activity = registActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked) {
			activity.confirmPasswordEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			activity.confirmPasswordEdit
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
