/*
 * Receives the end time from the picker, stores hour and minute on the activity for save() to
 * persist, and shows them as hour:minute in the end label through CodeUtils.formatTwoDigits.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

    class DurgEndTimeListener implements TimePickerDialog.OnTimeSetListener {
        final DurgNoticeActivity activity;

        DurgEndTimeListener(DurgNoticeActivity durgnoticeactivity) {
            activity = durgnoticeactivity;
        }
        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            activity.endHour = hour;
            activity.endMinute = minute;
            activity.endTimeText.setText(CodeUtils.formatTwoDigits(hour) + ":" + CodeUtils.formatTwoDigits(minute));
        }
    };
