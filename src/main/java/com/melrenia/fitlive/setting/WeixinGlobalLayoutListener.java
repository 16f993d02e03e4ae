/*
 * Once layout is done, measures the horizontal gap between the first two step views and saves it
 * as stepOffset for the page indicator. Example: children at left 0 and 120 give an offset of 120.
 * It needs at least two children, and it removes itself from the indicator's observer after
 * measuring.
 */
package com.melrenia.fitlive.setting;

import android.view.ViewTreeObserver;

class WeixinGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WeixinActivity activity;

    WeixinGlobalLayoutListener(WeixinActivity weixinactivity) {
        activity = weixinactivity;
    }

    @Override
    public void onGlobalLayout() {
        activity.stepOffset = activity.stepContainer.getChildAt(1).getLeft()
                - activity.stepContainer.getChildAt(0).getLeft();
        activity.stepIndicator.getViewTreeObserver()
                .removeGlobalOnLayoutListener(this);
    }
}
