/*
 * Chart marker popup that shows the highlighted value as a whole number in one text view, and asks
 * to be drawn centred horizontally on the point and just above it.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.fitlive.R;

public class HeartMarkerView extends MarkerView {

    private TextView heartPopText;

    public HeartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        heartPopText = (TextView) findViewById(R.id.heart_pop_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high value and other entries their plain value, both cut to an
        // int, so 72.9 displays as 72.
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

            heartPopText.setText(String.valueOf((int)ce.getHigh()));
        } else {
            heartPopText.setText(String.valueOf((int) e.getVal()));
        }
    }

    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }

}
