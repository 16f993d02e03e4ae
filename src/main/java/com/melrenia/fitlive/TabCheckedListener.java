/*
 * Maps the four bottom tab radio buttons to pager pages 0 to 3 and tells the activity which tab is
 * selected.
 */
package com.melrenia.fitlive;

import android.widget.RadioGroup;

class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final HomeActivity activity;

    TabCheckedListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Example: checking the health button moves the pager to page 1 and calls selectTab(1); an
        // id outside the four cases changes nothing.
        switch (checkedId) {
            case R.id.report_form:
                activity.viewPager.setCurrentItem(0, false);
                activity.selectTab(0);
                break;
            case R.id.health:
                activity.viewPager.setCurrentItem(1, false);
                activity.selectTab(1);
                break;
            case R.id.friends:
                activity.viewPager.setCurrentItem(2, false);
                activity.selectTab(2);
                break;
            case R.id.mine:
                activity.viewPager.setCurrentItem(3, false);
                activity.selectTab(3);
                break;
        }
    }
}
