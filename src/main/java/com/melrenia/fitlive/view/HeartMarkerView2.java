/*
 * Chart marker popup that labels the highlighted point with an hour-of-day time built from its x
 * index and with its value, then places itself centred above the point. The texts change only for
 * entries that are not candle entries.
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

public class HeartMarkerView2 extends MarkerView {

    private TextView poHeartPopText;
    private TextView poHeartTimeText;
    private LinearLayout poHeartPopLayout;
    public HeartMarkerView2(Context context, int layoutResource) {
        super(context, layoutResource);
        poHeartPopText = (TextView) findViewById(R.id.po_heart_pop_text);
        poHeartTimeText = (TextView) findViewById(R.id.po_heart_time_text);
        poHeartPopLayout = (LinearLayout) findViewById(R.id.po_heart_pop_lin);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

        } else {

            // The x index is read as an hour and zero-padded to two digits, with minutes fixed at
            // 00, so index 7 gives 07:00 and index 15 gives 15:00.
            String h = String.valueOf(e.getXIndex());
            h = h.length() > 1 ? h : "0" + h;

            String hString =  h + ":" + "00";

            // A zero value shows 0; any other value goes through the chart library's formatter
            // with no decimals and thousands separated.
            String m1 = e.getVal() != 0 ? Utils.formatNumber(e.getVal(), 0, true) : "0";
            poHeartPopText.setText(m1);
            poHeartTimeText.setText(hString);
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
