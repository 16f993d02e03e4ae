/*
 * Converts the selected height text with CodeUtils.toHeightValue, stores the result in
 * ProfileActivity.heightValue and prints both the text and the result to standard output.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.view.PickerView;

class ProfileValuePickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;
    ProfileValuePickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        activity.heightValue = CodeUtils.toHeightValue(text);
        System.out.println("公制问题 text = " + text);
        System.out.println("公制问题 value = " + activity.heightValue);
    }
}
