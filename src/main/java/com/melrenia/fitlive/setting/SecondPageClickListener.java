/*
 * Click handler that moves the instructions ViewPager to page index 1, the second page, whichever
 * view was clicked.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class SecondPageClickListener implements View.OnClickListener {
    final InstructionsActivity activity;
    SecondPageClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
