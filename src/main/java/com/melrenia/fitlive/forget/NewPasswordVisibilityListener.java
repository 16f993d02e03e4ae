/*
 * Listens for changes to a checked state and switches the activity's new-password field between
 * two fixed input types.
 */
package com.melrenia.fitlive.forget;

import android.widget.CompoundButton;

class NewPasswordVisibilityListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final ForgetPswActivity activity;

    NewPasswordVisibilityListener(ForgetPswActivity forgetpswactivity)
    {
        activity = forgetpswactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // The flag alone picks the type: checked gives 144 and unchecked gives 129, whatever the
        // field held before.
        if (flag)
            activity.newPswInput.setInputType(144);
        else
            activity.newPswInput.setInputType(129);
    }
}
