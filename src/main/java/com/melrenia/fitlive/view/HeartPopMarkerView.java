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

public class HeartPopMarkerView extends e {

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
    public void a(o e, d highlight) {

        if (e instanceof k) {
            k ce = (k) e;

        } else {

            String h = String.valueOf(e.j()*5 / 60);
            String m = String.valueOf(e.j()*5 % 60);
            h = h.length() > 1 ? h : "0" + h;
            m = m.length() > 1 ? m : "0" + m;

            String hString =  h + ":" + m;

            String m1 = e.c() != 0 ? i.a(e.c(), 0, true) : "";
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
