/*
 * Click handler for the male icon in ProfileInitActivity: it swaps both icons' backgrounds so male
 * shows on and female off, and sets sexId to "0".
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.ImageView;

import com.melrenia.fitlive.R;

/**
 * Picks "male" in the sex dialog: "0" is male, "1" female.
 */
class SexMaleClickListener implements View.OnClickListener {
    final ProfileInitActivity activity;
    final ImageView boy;
    final ImageView girl;

    SexMaleClickListener(ProfileInitActivity activity, ImageView boy, ImageView girl) {
        this.activity = activity;
        this.boy = boy;
        this.girl = girl;
    }

    @Override
    public void onClick(View v) {
        boy.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
        girl.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
        // Only the field is set; nothing is stored or sent by this listener.
        activity.sexId = "0";
    }
}
