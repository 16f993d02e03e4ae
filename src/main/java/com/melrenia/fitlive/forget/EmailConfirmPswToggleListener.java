/*
 * Switches the confirm-password field between plain and masked text as its checkbox changes,
 * reaching the field through the activity it was given.
 */
package com.melrenia.fitlive.forget;

import android.text.InputType;
import android.widget.CompoundButton;

class EmailConfirmPswToggleListener implements CompoundButton.OnCheckedChangeListener {
    final EmailForgetPswActivity activity;

    EmailConfirmPswToggleListener(EmailForgetPswActivity toggleListener) {
        activity = toggleListener;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The field is read from the activity on each change, so confirmPswInput must already be
        // bound; onCreate attaches this listener only after initViews.
        if (b) {
            //选择状态 显示明文--设置为可见的密码
            activity.confirmPswInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //默认状态显示密码--设置文本 隐藏密码
            activity.confirmPswInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}
