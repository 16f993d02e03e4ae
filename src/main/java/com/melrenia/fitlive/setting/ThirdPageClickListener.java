/*
 * Click handler that moves the instructions ViewPager to page index 2, the third page, whichever
 * view was clicked.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class ThirdPageClickListener implements View.OnClickListener {
    final InstructionsActivity activity;
    ThirdPageClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(2);
    }
}
