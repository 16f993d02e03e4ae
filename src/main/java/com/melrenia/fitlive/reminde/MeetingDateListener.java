/*
 * Converts the picker's full year and zero-based month into the form MeetingActivity stores and
 * refreshes its date label.
 */
package com.melrenia.fitlive.reminde;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.melrenia.fitlive.util.CodeUtils;

/**
 * @功能描述 选择日期的方法 监听
 */
    class MeetingDateListener implements DatePickerDialog.OnDateSetListener {
        final MeetingActivity activity;

        MeetingDateListener(MeetingActivity meetingactivity) {
            activity = meetingactivity;
        }
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // For example picking 2024 with monthOfYear 0 gives yearOffset 24 and month 1; the
            // label adds 2000 back as an int before concatenating.
            activity.yearOffset = (year - 2000);
            activity.month = (monthOfYear + 1);
            activity.day = dayOfMonth;
            activity.dateText.setText(activity.yearOffset + 2000 + "-" + CodeUtils.formatTwoDigits(activity.month) + "-" + CodeUtils.formatTwoDigits(activity.day));
        }
    };
