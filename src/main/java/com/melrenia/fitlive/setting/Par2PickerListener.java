/*
 * Stores the picker's selected text, parsed as an integer, in par2Value; text that is not a whole
 * number makes Integer.valueOf throw NumberFormatException.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class Par2PickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;
    Par2PickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        activity.par2Value = Integer.valueOf(text);
    }
}
