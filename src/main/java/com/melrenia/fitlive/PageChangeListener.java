/*
 * Page callbacks for the home pager; each one only writes a log line and changes no state.
 */
package com.melrenia.fitlive;

import android.util.Log;

import com.melrenia.fitlive.pager.LazyViewPager;

class PageChangeListener implements LazyViewPager.OnPageChangeListener {
    final HomeActivity activity;

    PageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Log.i("首页的情况：", "onPageScrolled");
        return;
    }

    @Override
    public void onPageSelected(int position) {
        // Page selection does not update the tabs here; TabCheckedListener moves the pager from
        // the tab side instead.
        Log.i("首页的情况：", "onPageSelected");
        return;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.i("首页的情况：", "onPageScrollStateChanged");
        return;
    }
}
