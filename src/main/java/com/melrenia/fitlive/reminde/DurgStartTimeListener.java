/*
 * Receives the start time from the picker, stores hour and minute on the activity for save() to
 * persist, and refreshes the start label as hour:minute through CodeUtils.formatTwoDigits.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

    class DurgStartTimeListener implements TimePickerDialog.OnTimeSetListener {
        final DurgNoticeActivity activity;

        DurgStartTimeListener(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
        }
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            activity.startHour = hour;
            activity.startMinute = minute;
            activity.startTimeText.setText(CodeUtils.formatTwoDigits(hour) + ":" + CodeUtils.formatTwoDigits(minute));
        }
    };
