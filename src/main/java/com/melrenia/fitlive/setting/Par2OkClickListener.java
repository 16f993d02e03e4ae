package com.melrenia.fitlive.setting;

import android.view.View;

/**
 * OK of the par2 dialog. If no pick was made, par2Value keeps its earlier value, and that value is
 * applied again.
 */
class Par2OkClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    Par2OkClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label and the settings take the diastolic value last chosen in the picker.
        activity.dialog.dismiss();
        activity.par2View.setText(String.valueOf(activity.par2Value));
        activity.profileSettings.setCalibrationDiastolic(activity.par2Value);
    }
}
