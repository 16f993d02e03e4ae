/*
 * Adds nothing to Switch. Its two constructors let it be created in code or inflated from a
 * layout.
 */
package com.melrenia.fitlive.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The on/off switch of an alarm row.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
