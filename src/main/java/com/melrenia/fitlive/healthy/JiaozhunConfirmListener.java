package com.melrenia.fitlive.healthy;

import android.content.DialogInterface;

/**
 * Applies the chosen calibration type and sets the preset systolic/diastolic pair for it, then
 * redraws. For example, type 2 gives 120/70. Any other type keeps the current values.
 */
class JiaozhunConfirmListener implements DialogInterface.OnClickListener {

    final EcgJiaozhun jiaozhun;

    JiaozhunConfirmListener(EcgJiaozhun jiaozhun) {
        this.jiaozhun = jiaozhun;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.out.println("输出002 = " + jiaozhun.jiaozhunType);
        jiaozhun.bloodPressure.setJiaozhunType(jiaozhun.jiaozhunType);
        switch (jiaozhun.jiaozhunType) {
            case 0:
                jiaozhun.bloodPressure.setSystolic(90);
                jiaozhun.bloodPressure.setDiastolic(55);
                break;
            case 1:
                jiaozhun.bloodPressure.setSystolic(100);
                jiaozhun.bloodPressure.setDiastolic(65);
                break;
            case 2:
                jiaozhun.bloodPressure.setSystolic(120);
                jiaozhun.bloodPressure.setDiastolic(70);
                break;
            case 3:
                jiaozhun.bloodPressure.setSystolic(140);
                jiaozhun.bloodPressure.setDiastolic(80);
                break;
            case 4:
                jiaozhun.bloodPressure.setSystolic(160);
                jiaozhun.bloodPressure.setDiastolic(90);
                break;
        }
        jiaozhun.refreshDisplay();
    }
}
