/*
 * Listens for changes to a checked state and switches the activity's confirm-password field
 * between two fixed input types.
 */
package com.melrenia.fitlive.forget;

import android.widget.CompoundButton;

class ConfirmPasswordVisibilityListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final ForgetPswActivity activity;

    ConfirmPasswordVisibilityListener(ForgetPswActivity forgetpswactivity)
    {
        activity = forgetpswactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The flag alone picks the type, so checked always gives 144 and unchecked always gives
        // 129, whatever the field held before.
        if (flag)
            activity.confirmPswInput.setInputType(144);
        else
            activity.confirmPswInput.setInputType(129);
    }
}
