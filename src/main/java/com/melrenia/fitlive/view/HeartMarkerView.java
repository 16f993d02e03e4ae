package com.melrenia.fitlive.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.c.e;
import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.g.d;
import com.melrenia.fitlive.R;

public class HeartMarkerView extends e {

    private TextView heartPopText;

    public HeartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        heartPopText = (TextView) findViewById(R.id.heart_pop_text);
    }

    @Override
    public void a(o e, d highlight) {

        if (e instanceof k) {
            k ce = (k) e;

            heartPopText.setText(String.valueOf((int)ce.e()));
        } else {
            heartPopText.setText(String.valueOf((int) e.c()));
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
