/*
 * Chart marker popup that labels the highlighted point with a clock time counted from its x index
 * in five-minute steps and with its value, then places itself centred above the point. The texts
 * change only for entries that are not candle entries.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.melrenia.fitlive.R;

public class HeartPopMarkerView extends MarkerView {

    private TextView heartPopText;
    private TextView heartTimeText;
    private LinearLayout heartPopLayout;

    public HeartPopMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        heartPopText = (TextView) findViewById(R.id.heart_pop_text);
        heartTimeText = (TextView) findViewById(R.id.heart_time_text);
        heartPopLayout = (LinearLayout) findViewById(R.id.heart_pop_lin);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

        } else {

            // Each x index is five minutes: index 17 is 85 minutes, which splits into hour 1 and
            // minute 25 and pads to 01:25, while index 0 gives 00:00.
            String h = String.valueOf(e.getXIndex()*5 / 60);
            String m = String.valueOf(e.getXIndex()*5 % 60);
            h = h.length() > 1 ? h : "0" + h;
            m = m.length() > 1 ? m : "0" + m;

            String hString =  h + ":" + m;

            // A zero value leaves the value text empty instead of showing 0; other values are
            // formatted with no decimals and thousands separated.
            String m1 = e.getVal() != 0 ? Utils.formatNumber(e.getVal(), 0, true) : "";
            heartPopText.setText(m1);
            heartTimeText.setText(hString);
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
