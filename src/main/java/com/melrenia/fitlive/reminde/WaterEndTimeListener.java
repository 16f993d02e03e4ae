/*
 * Receives the time chosen for the end of the water reminder window, stores hour and minute on the
 * activity and shows them in the end time text.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

class WaterEndTimeListener implements TimePickerDialog.OnTimeSetListener {

    final WaterNoticeActivity activity;

    WaterEndTimeListener(WaterNoticeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int startHour, int startMinute) {
        // Despite the start parameter names, the picked values are written to the end fields.
        activity.endHour = startHour;
        activity.endMinute = startMinute;
        activity.endTimeText.setText(CodeUtils.formatTwoDigits(startHour) + ":"
                + CodeUtils.formatTwoDigits(startMinute));
    }
}
