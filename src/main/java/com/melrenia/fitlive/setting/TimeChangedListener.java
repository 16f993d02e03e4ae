/*
 * Stores each TimePicker change in AddAlarmClockActivity's hour and minute strings, padding single
 * digits with a leading zero.
 */
package com.melrenia.fitlive.setting;

import android.widget.TimePicker;

/**
 * Keeps the picked time as two-digit hour and minute strings.
 */
class TimeChangedListener implements TimePicker.OnTimeChangedListener {
    final AddAlarmClockActivity activity;

    TimeChangedListener(AddAlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        // Example: 7:05 gives "07" and "05"; 23:40 stays "23" and "40".
        activity.hour = (hourOfDay < 10 ? "0" : "") + hourOfDay;
        activity.minute = (minute < 10 ? "0" : "") + minute;
    }
}
