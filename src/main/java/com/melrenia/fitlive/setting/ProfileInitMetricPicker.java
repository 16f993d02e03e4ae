/*
 * Handles a weight chosen on the profile setup picker, storing both an encoded weight in the user
 * settings and a converted weight value on the activity.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.view.PickerView;

class ProfileInitMetricPicker implements PickerView.OnValueSelectedListener {

    final ProfileInitActivity activity;

    ProfileInitMetricPicker(ProfileInitActivity profileInitActivity)
    {
        activity = profileInitActivity;
    }

    @Override
    public void onValueSelected(String s)
    {
        // The picked text must be a whole number; anything else makes Integer.valueOf throw
        // NumberFormatException before either value is stored.
        activity.userSettings.setWeightCode(CodeUtils.convertWeight(Integer.valueOf(s).intValue()));
        activity.weightValue = CodeUtils.toWeightValue(s);
        System.out.println("\u516C\u5236\u95EE\u9898 = " + activity.weightValue);
    }
}
