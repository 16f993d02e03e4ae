/*
 * Receives the time chosen for the start of the water reminder window, stores hour and minute on
 * the activity and shows them as hour, colon, minute in the start time text.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

class WaterStartTimeListener implements TimePickerDialog.OnTimeSetListener {

    final WaterNoticeActivity activity;

    WaterStartTimeListener(WaterNoticeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int startHour, int startMinute) {
        // These fields hold the picked start; the text below only mirrors them.
        activity.startHour = startHour;
        activity.startMinute = startMinute;
        activity.startTimeText.setText(CodeUtils.formatTwoDigits(startHour) + ":"
                + CodeUtils.formatTwoDigits(startMinute));
    }
}
