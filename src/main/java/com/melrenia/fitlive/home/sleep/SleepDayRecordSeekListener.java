/*
 * Ties the day record's seek bar to the sleep-state display. The fragment's stateView is visible
 * only between the start and the end of a touch drag. Every progress change shows the state at
 * that position of the fragment's sleepData, whether the change comes from the user or from code,
 * since fromUser is not checked.
 */
package com.melrenia.fitlive.home.sleep;

import android.view.View;
import android.widget.SeekBar;

class SleepDayRecordSeekListener implements SeekBar.OnSeekBarChangeListener {
    final SleepDayRecordFragment fragment;

    SleepDayRecordSeekListener(SleepDayRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        System.out.println("拖动睡眠 = 拖动停止");
        this.fragment.stateView.setVisibility(View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.fragment.stateView.setVisibility(View.VISIBLE);
        System.out.println("拖动睡眠 = 开始拖动 = ");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        this.fragment.showSleepStateAt(this.fragment.sleepData, progress);
    }
}
