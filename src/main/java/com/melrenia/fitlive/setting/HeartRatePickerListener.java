/*
 * Stores the heart rate chosen in a PickerView in ProfileActivity.heartRate, which
 * ProfileConfirmClickListener later displays and saves.
 */
package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class HeartRatePickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;
    HeartRatePickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        // Integer.valueOf throws NumberFormatException if the picker text is not a plain integer.
        activity.heartRate = Integer.valueOf(text);
        System.out.println("设置心率 = " + text);
    }
}
