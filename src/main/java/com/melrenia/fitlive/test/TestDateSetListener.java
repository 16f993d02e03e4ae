/*
 * Builds the same zero-padded year, month and day string as TestDateChangeListener, but stores it
 * in weatherDate and refreshes the weather display instead of setting dateView.
 */
package com.melrenia.fitlive.test;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TestDateSetListener implements DatePickerDialog.OnDateSetListener {
    final TestActivity activity;
    TestDateSetListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
        String y_str = String.valueOf(year);
        // Adds 1 to the zero-based month, so index 10 gives "11" and index 0 gives "01".
        String m_str = (month + 1) < 10 ? "0" + String.valueOf((month + 1)) : String.valueOf((month + 1));
        String d_str = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

        activity.weatherDate = y_str + m_str + d_str;
        activity.showWeather(false);
    }
}
