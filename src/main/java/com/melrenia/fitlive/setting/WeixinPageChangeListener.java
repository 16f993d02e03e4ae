/*
 * Moves the step indicator under the tutorial pages as the ViewPager scrolls and shows the title
 * of the selected step. The width of one step is the stepOffset measured by the layout listener.
 */
package com.melrenia.fitlive.setting;

import android.support.v4.view.ViewPager;

import com.melrenia.fitlive.R;

class WeixinPageChangeListener implements ViewPager.OnPageChangeListener {

    final WeixinActivity activity;

    WeixinPageChangeListener(WeixinActivity weixinactivity) {
        activity = weixinactivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
        // Adding the page fraction to the position gives a continuous slide: with an offset of
        // 120, page 2 half scrolled yields 120 × 2.5 = 300.
        float f1 = activity.stepOffset * (i + f);
        android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)activity.stepIndicator.getLayoutParams();
        layoutparams.leftMargin = (int)f1;
        activity.stepIndicator.setLayoutParams(layoutparams);
    }

    @Override
    public void onPageSelected(int i)
    {
        // Selection snaps the margin to a whole step; for example, page 3 at an offset of 120
        // gives 360.
        float f = activity.stepOffset * i;
        android.widget.RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)activity.stepIndicator.getLayoutParams();
        layoutparams.leftMargin = (int)f;
        activity.stepIndicator.setLayoutParams(layoutparams);
        // The title table has seven entries, so only pages 0 to 6 are valid; a higher index throws
        // ArrayIndexOutOfBoundsException.
        activity.stepTitleView.setText(activity.getString((new int[] {
                                      R.string.weixin_step0, R.string.weixin_step1, R.string.weixin_step2, R.string.weixin_step3, R.string.weixin_step4, 
                                      R.string.weixin_step5, R.string.weixin_step6
               }
        )[i]));
    }
}
