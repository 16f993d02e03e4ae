/*
 * Sets each pager page's alpha, translation and scale from its position relative to the shown
 * page, where 0 is the shown page, -1 one page left and 1 one page right.
 */
package com.melrenia.fitlive.ui.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth page animation: the page leaving to the right fades and shrinks behind the incoming one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 0) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            view.setAlpha(1 - position);
            // Shifting by -position widths cancels the pager's own slide, so the page stays in
            // place while it fades; at 0.5 it sits at minus half a width with alpha 0.5 and scale
            // 0.875.
            view.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0);
        }
    }
}
