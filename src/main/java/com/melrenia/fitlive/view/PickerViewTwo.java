/*
 * A PickerView whose settle messages go to a TwoPickerHandler, set after the base constructor has
 * created its default handler.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker used for the sleep-target minutes.
 */
public class PickerViewTwo extends PickerView {

    public PickerViewTwo(Context context) {
        super(context);
        updateHandler = new TwoPickerHandler(this);
    }

    public PickerViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateHandler = new TwoPickerHandler(this);
    }
}
