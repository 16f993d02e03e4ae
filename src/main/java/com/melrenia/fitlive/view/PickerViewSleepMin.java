/*
 * A PickerView whose settle messages go to a SleepMinPickerHandler, set after the base constructor
 * has created its default handler.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker for sleep minutes.
 */
public class PickerViewSleepMin extends PickerView {

    public PickerViewSleepMin(Context context) {
        super(context);
        updateHandler = new SleepMinPickerHandler(this);
    }

    public PickerViewSleepMin(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateHandler = new SleepMinPickerHandler(this);
    }
}
