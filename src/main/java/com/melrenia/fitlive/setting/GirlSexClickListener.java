/*
 * Click handler for the girl icon: it swaps both icons' backgrounds so girl shows on and boy off,
 * and records "1" in ProfileActivity.selectedSex.
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.ImageView;

import com.melrenia.fitlive.R;

/**
 * Picks "girl" in the sex dialog: "0" is boy, "1" girl.
 */
class GirlSexClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    final ImageView boy;
    final ImageView girl;

    GirlSexClickListener(ProfileActivity activity, ImageView boy, ImageView girl) {
        this.activity = activity;
        this.boy = boy;
        this.girl = girl;
    }

    @Override
    public void onClick(View v) {
        boy.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
        girl.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
        // Only the field is set; nothing is stored or sent by this listener.
        activity.selectedSex = "1";
    }
}
