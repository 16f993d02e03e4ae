/*
 * Converts the picked height before storing it in the same heightValue field that
 * ProfileInitTextPicker writes, so whichever picker reports last decides the stored value.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.view.PickerView;

/**
 * Picker callback that stores the picked height after passing it through CodeUtils.toHeightValue.
 */
class ProfileInitUnitPicker implements PickerView.OnValueSelectedListener {

    final ProfileInitActivity activity;

    ProfileInitUnitPicker(ProfileInitActivity profileInitActivity) {
        activity = profileInitActivity;
    }

    @Override
    public void onValueSelected(String s) {
        activity.heightValue = CodeUtils.toHeightValue(s);
        // Console trace of the converted value only; it has no effect on the stored height.
        System.out.println("\u516C\u5236\u95EE\u9898 = " + activity.heightValue);
    }
}
