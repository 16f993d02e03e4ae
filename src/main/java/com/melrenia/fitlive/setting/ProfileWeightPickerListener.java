/*
 * Handles a weight selection in two ways. The integer form of the text, converted by
 * CodeUtils.convertWeight, goes straight to profileSettings.setWeight, while
 * CodeUtils.toWeightValue of the text is kept in weightValue.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.view.PickerView;

class ProfileWeightPickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;
    ProfileWeightPickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        // Non-integer text makes Integer.valueOf throw before either value changes.
        activity.profileSettings.setWeight(CodeUtils.convertWeight(Integer.valueOf(text)));
        activity.weightValue = CodeUtils.toWeightValue(text);

        System.out.println( "公制问题 体重  text = " + text);
        System.out.println( "公制问题 体重  weightValue = " + activity.weightValue);
        // Recomputes convertWeight only for this log line.
        System.out.println( "公制问题 体重  text222 = " +CodeUtils.convertWeight(Integer.valueOf(text)));
    }
}
