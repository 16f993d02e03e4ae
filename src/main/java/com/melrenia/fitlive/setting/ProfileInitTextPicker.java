/*
 * Stores the height text from the profile setup picker in the activity's heightValue exactly as
 * picked, with no unit conversion.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class ProfileInitTextPicker implements PickerView.OnValueSelectedListener {

    final ProfileInitActivity activity;

    ProfileInitTextPicker(ProfileInitActivity profileInitActivity) {
        activity = profileInitActivity;
    }

    @Override
    public void onValueSelected(String s) {
        activity.heightValue = s;
    }
}
