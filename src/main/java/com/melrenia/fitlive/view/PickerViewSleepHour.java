/*
 * A PickerView whose settle messages go to a SleepHourPickerHandler, set after the base
 * constructor has created its default handler.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker for sleep hours.
 */
public class PickerViewSleepHour extends PickerView {

    public PickerViewSleepHour(Context context) {
        super(context);
        updateHandler = new SleepHourPickerHandler(this);
    }

    public PickerViewSleepHour(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateHandler = new SleepHourPickerHandler(this);
    }
}
