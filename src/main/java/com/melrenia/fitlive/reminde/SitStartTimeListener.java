/*
 * Takes the picked start time, stores hour and minute on SitANoticetivity for save() to persist,
 * and updates the start label as hour:minute through CodeUtils.formatTwoDigits.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

    class SitStartTimeListener implements TimePickerDialog.OnTimeSetListener{

        final SitANoticetivity activity;

        SitStartTimeListener(SitANoticetivity sitANoticetivity) {
            activity = sitANoticetivity;
        }

        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            activity.startHour = hour;
            activity.startMinute = minute;
            activity.startTimeText.setText(CodeUtils.formatTwoDigits(hour) + ":" + CodeUtils.formatTwoDigits(minute));
        }
    };
