/*
 * Mirrors every DatePicker change into ProfileInitActivity's birth year, month and day fields and
 * its birthdayValue string, shifting the picker's 0-based month to 1-based.
 */
package com.melrenia.fitlive.setting;

import android.widget.DatePicker;

/**
 * Keeps the picked birthday as "y-M-d" (month 1-based, no zero padding).
 */
class BirthdayDateChangeListener implements DatePicker.OnDateChangedListener {
    final ProfileInitActivity activity;

    BirthdayDateChangeListener(ProfileInitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        activity.birthYear = year;
        activity.birthMonth = monthOfYear + 1;
        activity.birthDay = dayOfMonth;
        // Example: 5 March 1990 arrives with monthOfYear 2 and is kept as "1990-3-5".
        activity.birthdayValue = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
    }
}
