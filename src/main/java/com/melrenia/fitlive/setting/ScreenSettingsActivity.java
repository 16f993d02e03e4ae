/*
 * Shows the two stored display values in text rows. Tapping a row opens a single-choice dialog
 * with the current value checked; a pick saves it to DeviceInfo, sends the matching broadcast,
 * refreshes both rows and closes the dialog. The back button finishes the activity through
 * AppManager, which registered it in onCreate.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.AppManager;

/**
 * The bracelet's display: brightness level and bright-screen time. Each choice is stored and
 * broadcast, and BleService writes it to the bracelet. The offered values come from the
 * screen_brightness_levels and screen_bright_times arrays.
 */
public class ScreenSettingsActivity extends Activity implements View.OnClickListener {

    private DeviceInfo settings;
    private AppManager appManager;
    private TextView brightnessLevelText;
    private TextView brightnessTimeText;
    /**
     * Loaded once in onCreate; showChoiceDialog indexes them by the dialog's item position.
     */
    int[] brightnessLevels;
    int[] brightnessTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_settings);
        settings = new DeviceInfo(this);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        brightnessLevels = getResources().getIntArray(R.array.screen_brightness_levels);
        brightnessTimes = getResources().getIntArray(R.array.screen_bright_times);

        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.screen_settings_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        findViewById(R.id.rl_screen_brightness_level).setOnClickListener(this);
        findViewById(R.id.rl_screen_brightness_time).setOnClickListener(this);
        brightnessLevelText = (TextView) findViewById(R.id.tv_screen_brightness_level);
        brightnessTimeText = (TextView) findViewById(R.id.tv_screen_brightness_time);
        // Called only after both text views are found, since showValues writes into them.
        showValues();
    }

    /**
     * Re-reads both values from DeviceInfo on each call, so the rows show what is stored at that
     * moment; the time row is formatted through the screen_bright_time_value string.
     */
    void showValues() {
        brightnessLevelText.setText(String.valueOf(settings.getBrightnessLevel()));
        brightnessTimeText.setText(getString(R.string.screen_bright_time_value, settings.getBrightnessTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.rl_screen_brightness_level:
                // The final flag chooses which setting and broadcast a pick applies to: false for
                // brightness level, true for bright-screen time.
                showChoiceDialog(R.string.screen_brightness_level, brightnessLevels, settings.getBrightnessLevel(), false);
                break;
            case R.id.rl_screen_brightness_time:
                showChoiceDialog(R.string.screen_bright_time, brightnessTimes, settings.getBrightnessTime(), true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one label per value and preselects the index whose value equals current. If current
     * is not in the array, checked stays -1 and no item starts checked; if a value appears twice,
     * the later index wins.
     */
    private void showChoiceDialog(int title, final int[] values, int current, final boolean time) {
        String[] labels = new String[values.length];
        int checked = -1;
        for (int i = 0; i < values.length; i++) {
            labels[i] = time ? getString(R.string.screen_bright_time_value, values[i]) : String.valueOf(values[i]);
            if (values[i] == current) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(getString(title))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    // which is the tapped item's index, so tapping the third item saves values[2],
                    // the value whose label was shown there.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (time) {
                            settings.setBrightnessTime(values[which]);
                            sendBroadcast(new Intent(BleService.ACTION_NOTIFICATION_SET_BRIHNESS_TIME));
                        } else {
                            settings.setBrightnessLevel(values[which]);
                            sendBroadcast(new Intent(BleService.ACTION_NOTIFICATION_SET_SCREEN_BRIGHESS));
                        }
                        // Both rows are redrawn from DeviceInfo, so they now show the value just
                        // saved.
                        showValues();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), null)
                .show();
    }
}
