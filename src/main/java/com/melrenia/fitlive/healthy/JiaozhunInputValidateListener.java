/*
 * Checks two typed numbers before accepting them as calibration values: both fields must be
 * non-empty, numeric and inside fixed ranges, or a toast is shown and the dialog stays open. The
 * height field's value becomes the systolic calibration and the weight field's value the diastolic
 * one. If the height value differs from the current systolic calibration by more than 20, both
 * values go through EcgJiaozhun.applyValues; otherwise they are stored directly. The dialog is
 * dismissed in either case.
 */
package com.melrenia.fitlive.healthy;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.CodeUtils;

class JiaozhunInputValidateListener implements View.OnClickListener {

    final EcgJiaozhun jiaozhun;
    final EditText heightInput;
    final EditText weightInput;
    final AlertDialog dialog;

    JiaozhunInputValidateListener(EcgJiaozhun jiaozhun, EditText heightInput, EditText weightInput, AlertDialog dialog) {
        this.jiaozhun = jiaozhun;
        this.heightInput = heightInput;
        this.weightInput = weightInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // All three rejection paths show the same toast text.
        if (TextUtils.isEmpty(heightInput.getText()) || TextUtils.isEmpty(weightInput.getText())) {
            Toast.makeText(jiaozhun, jiaozhun.getString(R.string.jiaozhun_dailog_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CodeUtils.isNumeric(heightInput.getText().toString().trim())
                || !CodeUtils.isNumeric(weightInput.getText().toString().trim())) {
            Toast.makeText(jiaozhun, jiaozhun.getString(R.string.jiaozhun_dailog_title), Toast.LENGTH_SHORT).show();
            return;
        }
        int height;
        int weight;
        height = Integer.valueOf(heightInput.getText().toString().trim());
        weight = Integer.valueOf(weightInput.getText().toString().trim());
        // Accepted ranges are inclusive: 50 to 300 for height and 30 to 200 for weight, so 49 or
        // 301 is rejected.
        if (height < 50 || height > 300 || weight < 30 || weight > 200) {
            Toast.makeText(jiaozhun, jiaozhun.getString(R.string.jiaozhun_dailog_title), Toast.LENGTH_SHORT).show();
            return;
        }

        // For example, a stored systolic of 120 and an input of 145 give a gap of 25, which takes
        // the applyValues path; an input of 135 gives 15 and is stored directly with level -1.
        int gap = Math.abs(jiaozhun.bloodPressure.getCalibrationSystolic() - height);
        System.out.println("输出绝对值 = " + Math.abs(jiaozhun.bloodPressure.getCalibrationSystolic() - height));

        if (gap > 20) {
            jiaozhun.applyValues(height, weight);
        } else {
            jiaozhun.bloodPressure.setCalibrationSystolic(height);
            jiaozhun.bloodPressure.setCalibrationDiastolic(weight);
            jiaozhun.bloodPressure.setBloodPressureLevel(-1);
            jiaozhun.refreshDisplay();
        }
        // Reached only after valid input, so the early returns keep the dialog open for
        // correction.
        dialog.dismiss();
    }
}
