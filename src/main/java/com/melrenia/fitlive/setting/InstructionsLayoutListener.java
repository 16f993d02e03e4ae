/*
 * Measures the pixel step between adjacent indicator dots once layout has run and stores it in
 * pageIndex, which InstructionsPageChangeListener uses to move the highlighted dot.
 */
package com.melrenia.fitlive.setting;

import android.view.ViewTreeObserver;

class InstructionsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final InstructionsActivity activity;
    InstructionsLayoutListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Needs at least two dots; left edges at 0 and 40 px give a step of 40.
        activity.pageIndex = activity.dotsLayout.getChildAt(1).getLeft() - activity.dotsLayout.getChildAt(0).getLeft();//计算滑动到相邻距离
        //移除监听，不然会被重复回调
        activity.lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
