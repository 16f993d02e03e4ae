/*
 * Stores the seek bar position as the screensaver time mode and refreshes the supplied text view;
 * the start and stop of a drag do nothing.
 */
package com.melrenia.fitlive;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final SendBleActivity activity;
    final TextView textView;

    SeekBarChangeListener(SendBleActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // 开始滑动调用该方法
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // 该方法拖动进度会改变的时候调用
        activity.settings.setScreensaverTimeMode(progress);
        // fromUser is not checked, so programmatic progress changes also overwrite the stored
        // mode.
        activity.updateProgressText(textView);
    }
}
