/*
 * Marker pop-up for a chart library that shows the highlighted value with one decimal place
 * through the library's number formatter. The offsets centre it horizontally on the point and put
 * its bottom edge at the point, so it sits above the bar.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.melrenia.fitlive.R;

/**
 * Pop-up of the week sleep bars, whose values are hours: shown with one decimal, e.g. 7.5.
 */
public class HeartMarkerView3 extends MarkerView {

    private TextView heartPopText;

    public HeartMarkerView3(Context context, int layoutResource) {
        super(context, layoutResource);
        heartPopText = (TextView) findViewById(R.id.heart_pop_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // One digit after the point; false turns off the thousands separator.
        heartPopText.setText(Utils.formatNumber(e.getVal(), 1, false));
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
