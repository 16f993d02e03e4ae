package com.melrenia.fitlive.setting;

import android.view.View;

/**
 * OK of the par1 dialog. If no pick was made, par1Value keeps its earlier value, and that value is
 * applied again.
 */
class Par1OkClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    Par1OkClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The label and the settings take the systolic value last chosen in the picker.
        activity.dialog.dismiss();
        activity.par1View.setText(String.valueOf(activity.par1Value));
        activity.profileSettings.setCalibrationSystolic(activity.par1Value);
    }
}
