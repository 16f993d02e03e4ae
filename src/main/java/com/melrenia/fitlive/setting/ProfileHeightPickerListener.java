/*
 * Stores the raw picker text, unconverted, in ProfileActivity.heightValue, whereas
 * ProfileValuePickerListener runs the text through CodeUtils.toHeightValue first.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class ProfileHeightPickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;

    ProfileHeightPickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        activity.heightValue = text;
    }
}
