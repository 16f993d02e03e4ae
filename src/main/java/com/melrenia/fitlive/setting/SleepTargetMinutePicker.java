/*
 * Copies the picked minute text into minuteTV; the sleep target save callback reads this view, so
 * the text shown there is what it reports.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerViewTwo;

class SleepTargetMinutePicker implements PickerViewTwo.OnValueSelectedListener {

    final SleepTargetActivity activity;

    SleepTargetMinutePicker(SleepTargetActivity sleepTargetActivity) {
        activity = sleepTargetActivity;
    }

    @Override
    public void onValueSelected(String s) {
        activity.minuteTV.setText(s);
    }
}
