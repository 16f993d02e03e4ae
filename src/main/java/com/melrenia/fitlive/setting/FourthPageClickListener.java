/*
 * Click handler that moves the instructions ViewPager to page index 3, the fourth page, whichever
 * view was clicked.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class FourthPageClickListener implements View.OnClickListener {
    final InstructionsActivity activity;
    FourthPageClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(3);
    }
}
