/*
 * Receives the time chosen in a picker for the end of the sit notice window, stores hour and
 * minute on the activity and shows them as hour, colon, minute.
 */
package com.melrenia.fitlive.reminde;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.melrenia.fitlive.util.CodeUtils;

class SitNoticeTimeListener implements TimePickerDialog.OnTimeSetListener {

    final SitANoticetivity activity;

    SitNoticeTimeListener(SitANoticetivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int startHour, int startMinute) {
        // Despite the start parameter names, the picked time goes into the end fields.
        activity.endHour = startHour;
        activity.endMinute = startMinute;
        activity.endTimeText.setText(CodeUtils.formatTwoDigits(startHour) + ":"
                + CodeUtils.formatTwoDigits(startMinute));
    }

}
