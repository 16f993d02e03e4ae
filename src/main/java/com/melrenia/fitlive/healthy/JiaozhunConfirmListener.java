/*
 * Applies the preset picked in the selection dialog. jiaozhunType is stored as the blood pressure
 * level and mapped to a fixed systolic/diastolic calibration pair, then the display is refreshed.
 */
package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

class JiaozhunConfirmListener implements DialogInterface.OnClickListener {

    final EcgJiaozhun jiaozhun;

    JiaozhunConfirmListener(EcgJiaozhun jiaozhun) {
        this.jiaozhun = jiaozhun;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.out.println("输出002 = " + jiaozhun.jiaozhunType);
        // The level is written before the switch, so a type outside 0 to 4 is still stored as the
        // level while the calibration values stay as they were.
        jiaozhun.bloodPressure.setBloodPressureLevel(jiaozhun.jiaozhunType);
        // Presets rise with the type, from 90/55 for type 0 to 160/90 for type 4; for example,
        // type 2 sets 120/70.
        switch (jiaozhun.jiaozhunType) {
            case 0:
                jiaozhun.bloodPressure.setCalibrationSystolic(90);
                jiaozhun.bloodPressure.setCalibrationDiastolic(55);
                break;
            case 1:
                jiaozhun.bloodPressure.setCalibrationSystolic(100);
                jiaozhun.bloodPressure.setCalibrationDiastolic(65);
                break;
            case 2:
                jiaozhun.bloodPressure.setCalibrationSystolic(120);
                jiaozhun.bloodPressure.setCalibrationDiastolic(70);
                break;
            case 3:
                jiaozhun.bloodPressure.setCalibrationSystolic(140);
                jiaozhun.bloodPressure.setCalibrationDiastolic(80);
                break;
            case 4:
                jiaozhun.bloodPressure.setCalibrationSystolic(160);
                jiaozhun.bloodPressure.setCalibrationDiastolic(90);
                break;
        }
        jiaozhun.refreshDisplay();
    }
}
