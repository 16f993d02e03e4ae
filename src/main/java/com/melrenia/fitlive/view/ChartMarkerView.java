/*
 * Marker pop-up for a chart library that shows the highlighted entry's value truncated to a whole
 * number, so 12.9 shows as 12. The two offsets centre it horizontally on the touched point and put
 * its bottom edge at that point, so it appears above the bar.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.fitlive.R;

/**
 * Pop-up of the month bar charts: the bar's value as a whole number, above the bar.
 */
public class ChartMarkerView extends MarkerView {

    private TextView heartPopText;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        heartPopText = (TextView) findViewById(R.id.heart_pop_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        heartPopText.setText(String.valueOf((int) e.getVal()));
    }

    @Override
    public int getXOffset() {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        return -getHeight();
    }
}
