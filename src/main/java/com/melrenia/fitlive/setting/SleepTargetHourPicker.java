/*
 * Copies the picked hour text into hourTV, which the save callback later reads to report the sleep
 * target.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class SleepTargetHourPicker implements PickerView.OnValueSelectedListener {

    final SleepTargetActivity activity;

    SleepTargetHourPicker(SleepTargetActivity sleepTargetActivity) {
        activity = sleepTargetActivity;
    }

    @Override
    public void onValueSelected(String s) {
        activity.hourTV.setText(s);
    }
}
