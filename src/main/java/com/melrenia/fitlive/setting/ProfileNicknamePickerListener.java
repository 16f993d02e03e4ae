package com.melrenia.fitlive.setting;

import com.melrenia.fitlive.view.PickerView;

class ProfileNicknamePickerListener implements PickerView.OnSelectListener {
    final ProfileActivity activity;
    ProfileNicknamePickerListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text) {
        // This writes to weightValue, the same field the weight pickers use.
        activity.weightValue = text;
    }
}
