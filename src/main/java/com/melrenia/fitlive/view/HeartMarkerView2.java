package com.melrenia.fitlive.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.g.d;
import com.github.mikephil.charting.m.i;
import com.melrenia.fitlive.R;

public class HeartMarkerView2 extends e {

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
    public void a(o e, d highlight) {

        if (e instanceof k) {
            k ce = (k) e;

        } else {

            String h = String.valueOf(e.j());
            h = h.length() > 1 ? h : "0" + h;

            String hString =  h + ":" + "00";

            String m1 = e.c() != 0 ? i.a(e.c(), 0, true) : "0";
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
