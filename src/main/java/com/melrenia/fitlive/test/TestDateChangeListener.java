/*
 * Writes the date picked in the dialog to dateView as the year digits followed by a two-digit
 * month and a two-digit day.
 */
package com.melrenia.fitlive.test;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class TestDateChangeListener implements DatePickerDialog.OnDateSetListener {
    final TestActivity activity;
    TestDateChangeListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        String y_str = String.valueOf(year);
        // DatePicker months start at 0, so 1 is added; month index 8 becomes "09" and day 5
        // becomes "05".
        String m_str = month + 1 < 10 ? "0" + String.valueOf(month + 1) : String.valueOf(month + 1);
        String d_str = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
        activity.dateView.setText(y_str + m_str + d_str);
    }
}
