/*
 * Stores the picker's selected text, parsed as an integer, in par1Value; text that is not a whole
 * number makes Integer.valueOf throw NumberFormatException.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class Par1PickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;
    Par1PickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        activity.par1Value = Integer.valueOf(text);
    }
}
