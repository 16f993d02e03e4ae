/*
 * Copies the picked hour and minute into MeetingActivity, where save() later stores them, and
 * shows them in the time label formatted through CodeUtils.formatTwoDigits.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

/**
 * @功能描述 选择时间的监听方法
 */
    class MeetingTimeListener implements TimePickerDialog.OnTimeSetListener {
        final MeetingActivity activity;

        MeetingTimeListener(MeetingActivity meetingactivity) {
            activity = meetingactivity;
        }


        @Override
        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
            activity.hour = hour;
            activity.minute = minute;
            activity.timeText.setText(CodeUtils.formatTwoDigits(activity.hour) + ":" + CodeUtils.formatTwoDigits(activity.minute));
        }
    };
