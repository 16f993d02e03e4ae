/*
 * Click handler for the female icon in ProfileInitActivity: it swaps both icons' backgrounds so
 * female shows on and male off, and sets sexId to "1".
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.ImageView;

import com.melrenia.fitlive.R;

/**
 * Picks "female" in the sex dialog: "0" is male, "1" female.
 */
class SexFemaleClickListener implements View.OnClickListener {
    final ProfileInitActivity activity;
    final ImageView boy;
    final ImageView girl;

    SexFemaleClickListener(ProfileInitActivity activity, ImageView boy, ImageView girl) {
        this.activity = activity;
        this.boy = boy;
        this.girl = girl;
    }

    @Override
    public void onClick(View v) {
        boy.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
        girl.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
        // Only the field is set; nothing is stored or sent by this listener.
        activity.sexId = "1";
    }
}
