/*
 * Dialog button handler that writes the systolic and diastolic values captured at construction
 * into the blood pressure calibration, then refreshes EcgJiaozhun's display.
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

class JiaozhunApplyValuesListener implements DialogInterface.OnClickListener {

    final EcgJiaozhun jiaozhun;
    final int systolic;
    final int diastolic;

    JiaozhunApplyValuesListener(EcgJiaozhun jiaozhun, int systolic, int diastolic) {
        this.jiaozhun = jiaozhun;
        this.systolic = systolic;
        this.diastolic = diastolic;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        jiaozhun.bloodPressure.setCalibrationSystolic(systolic);
        jiaozhun.bloodPressure.setCalibrationDiastolic(diastolic);
        // -1 keeps these values apart from the preset levels 0 to 4 that JiaozhunConfirmListener
        // stores.
        jiaozhun.bloodPressure.setBloodPressureLevel(-1);
        jiaozhun.refreshDisplay();
    }
}
