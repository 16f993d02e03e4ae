/*
 * Applies the picked heart rate. It closes the dialog, shows heartRate in heartRateView and passes
 * it to profileSettings as the calibration heart rate.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class ProfileConfirmClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    ProfileConfirmClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.heartRateView.setText(String.valueOf(activity.heartRate));
        activity.profileSettings.setCalibrationHeart(activity.heartRate);
    }
}
