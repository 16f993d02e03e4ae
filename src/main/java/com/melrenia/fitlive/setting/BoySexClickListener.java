/*
 * Click handler for the boy icon: it swaps both icons' backgrounds so boy shows on and girl off,
 * and records "0" in ProfileActivity.selectedSex.
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.ImageView;

import com.melrenia.fitlive.R;

/**
 * Picks "boy" in the sex dialog: "0" is boy, "1" girl.
 */
class BoySexClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    final ImageView boy;
    final ImageView girl;

    BoySexClickListener(ProfileActivity activity, ImageView boy, ImageView girl) {
        this.activity = activity;
        this.boy = boy;
        this.girl = girl;
    }

    @Override
    public void onClick(View v) {
        boy.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
        girl.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
        // Only the field is set; nothing is stored or sent by this listener.
        activity.selectedSex = "0";
    }
}
