package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

/**
 * Picker callback that stores the picked weight (kilograms) text unchanged.
 */
class WeightSelectListener implements PickerView.OnValueSelectedListener {

    final ProfileInitActivity activity;

    WeightSelectListener(ProfileInitActivity profileInitActivity) {
        activity = profileInitActivity;
    }

    @Override
    public void onValueSelected(String s) {
        activity.weightValue = s;
    }
}
