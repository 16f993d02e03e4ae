/*
 * Slides the highlighted dot along the indicator row in step with the instruction pages by setting
 * its left margin to pageIndex times the page position. pageIndex must already have been measured
 * by InstructionsLayoutListener.
 */
package com.melrenia.fitlive.setting;

import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

class InstructionsPageChangeListener implements ViewPager.OnPageChangeListener {
    final InstructionsActivity activity;
    InstructionsPageChangeListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    // position : 当前页面
    // offset ： 滑动比例[0,1]
    // offsetPx : 滑动距离(px)
    public void onPageScrolled(int position, float offset, int offsetPx) {
        // With pageIndex 40, position 1 and offset 0.5, the dot sits 60 px from the left; the int
        // cast drops any fraction.
        float margin = activity.pageIndex * (position + offset);//计算当前滑动位置距离原点位置(left)
        // The cast requires lightDots to be a child of a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.lightDots.getLayoutParams();//获取布局
        params.leftMargin = (int) margin;//设置左间距
        activity.lightDots.setLayoutParams(params);
    }

    @Override
    public void onPageSelected(int position) {
        // Snaps the dot to the exact slot of the chosen page, so with a 40 px step, page 2 gives
        // 80 px.
        float margin = activity.pageIndex * position;//计算当前滑动位置距离原点位置(left)
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.lightDots.getLayoutParams();//获取布局
        params.leftMargin = (int) margin;//设置左间距
        activity.lightDots.setLayoutParams(params);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
