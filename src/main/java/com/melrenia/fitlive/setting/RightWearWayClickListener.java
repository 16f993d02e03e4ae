/*
 * Click handler for the right-wrist option: it swaps the two circle backgrounds so right shows on
 * and left off, and sets ProfileActivity.wearWay to 0.
 */
package com.melrenia.fitlive.setting;

import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.R;

/**
 * Picks the right wrist in the wear-way dialog: 1 is left, 0 right.
 */
class RightWearWayClickListener implements View.OnClickListener {
    final ProfileActivity activity;
    final TextView left;
    final TextView right;

    RightWearWayClickListener(ProfileActivity activity, TextView left, TextView right) {
        this.activity = activity;
        this.left = left;
        this.right = right;
    }

    @Override
    public void onClick(View v) {
        left.setBackgroundResource(R.drawable.circle_wear_way_off);
        right.setBackgroundResource(R.drawable.circle_wear_way_on);
        // The choice stays in this field only; nothing is sent or saved here.
        activity.wearWay = 0;
    }
}
