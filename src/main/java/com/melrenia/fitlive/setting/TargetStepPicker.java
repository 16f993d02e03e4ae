/*
 * Copies the value picked on the step target picker into stepsTV, where the save callback reads it
 * for the activity result.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class TargetStepPicker implements PickerView.OnValueSelectedListener {

    final TargetStepActivity activity;

    TargetStepPicker(TargetStepActivity targetstepactivity) {
        activity = targetstepactivity;
    }

    @Override
    public void onValueSelected(String s) {
        activity.stepsTV.setText(s);
    }
}
