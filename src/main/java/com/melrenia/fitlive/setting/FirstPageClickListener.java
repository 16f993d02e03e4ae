/*
 * Click handler that moves the instructions ViewPager to page index 0, the first page, whichever
 * view was clicked.
 */
package com.melrenia.fitlive.setting;

import android.view.View;

class FirstPageClickListener implements View.OnClickListener {
    final InstructionsActivity activity;
    FirstPageClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
    }
}
