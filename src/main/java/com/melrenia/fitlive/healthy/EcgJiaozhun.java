/*
 * Lets the user set a blood-pressure calibration, either by picking a level in a single-choice
 * dialog or by typing systolic and diastolic values, and then starts the calibration measurement.
 * The values live in a SettingsStore created in onCreate, and refreshDisplay copies them into two
 * text views. Each dialog action is handled by a separate listener class that receives this
 * activity, and applyValues raises one more confirmation dialog that carries the two numbers.
 */
package com.melrenia.fitlive.healthy;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.SettingsStore;

/**
 * 血压校准：选择血压档位或输入收缩压/舒张压，保存为校准值，然后打开 30 秒的校准测量（EcgMeasure，measure_type=jiaozhun）。
 */
public class EcgJiaozhun extends Activity implements View.OnClickListener {

    // 校准收缩压/舒张压和档位存在这里，EcgMeasure 从同一个 store 读回
    SettingsStore bloodPressure;
    // 档位对话框里选中的档位 0..4，-1 为未选
    int jiaozhunType = -1;
    private TextView systolicText, diastolicText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecg_jiaozhun);
        // The store is created before refreshDisplay runs below, because refreshDisplay reads from
        // it.
        bloodPressure = new SettingsStore(this);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.jiaozhun_title));
        systolicText = (TextView) findViewById(R.id.jiaozhun_systolic);
        diastolicText = (TextView) findViewById(R.id.jiaozhun_diastolic);
        findViewById(R.id.jiaozhun_select_level).setOnClickListener(this);
        findViewById(R.id.jiaozhun_input).setOnClickListener(this);
        findViewById(R.id.jiaozhun_start).setOnClickListener(this);
        // Fills both text views with the previously saved calibration, so reopening the screen
        // shows the current pair.
        refreshDisplay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.jiaozhun_select_level:
                showLevelDialog();
                break;
            case R.id.jiaozhun_input:
                showInputDialog();
                break;
            case R.id.jiaozhun_start:
                // Posting defers the measurement start to a later turn of this thread's message
                // queue, so it does not run inside the click callback.
                new Handler().post(new StartMeasureRunnable(this));
                break;
        }
    }

    /**
     * Re-reads both values from the store on every call, so a call made after a save shows the new
     * pair.
     */
    void refreshDisplay() {
        systolicText.setText(String.valueOf(bloodPressure.getCalibrationSystolic()));
        diastolicText.setText(String.valueOf(bloodPressure.getCalibrationDiastolic()));
    }

    // 选择血压档位
    void showLevelDialog() {
        // jiaozhunType is passed as the checked item, so its initial -1 opens the list with
        // nothing selected.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.jiaozhun_level_title))
                .setSingleChoiceItems(getResources().getStringArray(R.array.jiaozhun_levels), jiaozhunType,
                        new JiaozhunSelectListener(this))
                .setPositiveButton(getString(R.string.dialog_yes), new JiaozhunConfirmListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new JiaozhunNoOpListener(this)).show();
    }

    // 输入收缩压/舒张压；确定按钮在 show 之后换成校验监听，校验不通过时对话框不关闭
    void showInputDialog() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_jiaozhun_input, null);
        EditText systolicEdit = (EditText) layout.findViewById(R.id.jiaozhun_input_systolic);
        EditText diastolicEdit = (EditText) layout.findViewById(R.id.jiaozhun_input_diastolic);
        // Each clear button's listener is given its own EditText.
        layout.findViewById(R.id.jiaozhun_clear_systolic).setOnClickListener(new ClearInputFirstListener(this, systolicEdit));
        layout.findViewById(R.id.jiaozhun_clear_diastolic).setOnClickListener(new ClearInputSecondListener(this, diastolicEdit));
        // The positive button starts with a null listener. AlertDialog returns its buttons only
        // after show(), so the getButton call that attaches the real listener must stay after
        // dialog.show().
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.jiaozhun_dailog_title))
                .setView(layout)
                .setPositiveButton(getString(R.string.dialog_yes), null)
                .setNegativeButton(getString(R.string.dialog_no), new JiaozhunDismissListener(this)).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new JiaozhunInputValidateListener(this, systolicEdit, diastolicEdit, dialog));
    }

    // 输入的收缩压与当前值相差超过 20 时先确认
    void applyValues(int systolic, int diastolic) {
        // Formats both numbers into the prompt and hands them to the yes listener. The no listener
        // gets only the activity.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.jiaozhun_apply_tip, systolic, diastolic))
                .setPositiveButton(getString(R.string.dialog_yes), new JiaozhunApplyValuesListener(this, systolic, diastolic))
                .setNegativeButton(getString(R.string.dialog_no), new JiaozhunIgnoreListener(this)).show();
    }
}
