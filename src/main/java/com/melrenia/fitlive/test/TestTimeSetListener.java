/*
 * Writes the picked time to hourView as four digits, hour then minute, each zero-padded, so 9:05
 * becomes "0905" and 14:30 becomes "1430".
 */
package com.melrenia.fitlive.test;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TestTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TestActivity activity;
    TestTimeSetListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int min) {
        String h_str = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String m_str = min < 10 ? "0" + String.valueOf(min) : String.valueOf(min);
        activity.hourView.setText(h_str + m_str);
    }
}
