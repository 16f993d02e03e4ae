// Stand-in for FlycoTabLayout (not served): SegmentTabLayout, a row of segment tabs in a rounded
// frame; the current tab is filled. Tapping another tab selects it and reports onTabSelect,
// tapping the current one reports onTabReselect.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Colours and sizes are fixed: the frame, the filled current tab and the text all use one blue,
 * and the attribute set goes only to LinearLayout. The library instead reads its tl_ attributes to
 * style the indicator, the bar and the text.
 */
public class SegmentTabLayout extends LinearLayout {

    private static final int COLOR = Color.parseColor("#3e99ff");

    private OnTabSelectListener listener;
    private int currentTab;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(dp(4));
        frame.setStroke((int) dp(1), COLOR);
        setBackground(frame);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setTabData(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, (int) dp(6), 0, (int) dp(6));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != currentTab) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentTab(Math.min(currentTab, Math.max(titles.length - 1, 0)));
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the tab as current; the listener is not called. */
    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : COLOR);
            tab.setBackgroundColor(i == position ? COLOR : Color.TRANSPARENT);
        }
    }
}
