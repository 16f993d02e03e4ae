/*
 * Draws one night's sleep as coloured blocks along a horizontal minute axis mapped from xMin..xMax
 * onto the view's width. Consecutive items bound each block, with times taken relative to the
 * first item, and the sleep type chooses the block's colour and height share. The bottom strip,
 * one text line high, holds the first and last labels at the left and right ends.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.SleepData;

import java.util.List;

/**
 * One night's sleep as blocks along a time axis. Item i covers its timeline minutes up to item
 * i+1's, measured from the first item's; xMin..xMax spans the width (the seek bar above uses the
 * same range). The block's height and colour tell the sleep type. The two labels go under the
 * left and right ends.
 */
public class SleepChartView extends View {

    private List<String> xLables;
    private int xMin = 0;
    /**
     * The default axis spans 0 to 480 minutes; the setters take effect on the next draw.
     */
    private int xMax = 480;
    private SleepData items;
    private Paint blockPaint = new Paint();
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        labelPaint.setColor(getResources().getColor(R.color.sleep_chart_label));
    }

    public void setxLables(List<String> xLables) {
        this.xLables = xLables;
    }

    public void setxMin(int xMin) {
        this.xMin = xMin;
    }

    public void setxMax(int xMax) {
        this.xMax = xMax;
    }

    /** Normalised data (SleepData.getNorSleepData), or null for an empty axis. */
    public void setItems(SleepData items) {
        this.items = items;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        // Blocks end one text line above the bottom, leaving that strip for the labels.
        float chartBottom = getHeight() - (metrics.descent - metrics.ascent);
        // Nothing is drawn without items, or when xMax is not above xMin, which also keeps
        // xPosition from dividing by zero or a negative span.
        if (items != null && items.sleepDataItems != null && xMax > xMin) {
            List<SleepData.SleepDataItem> list = items.sleepDataItems;
            // Times are made relative to the first item, so the axis starts at that item's minute.
            int first = list.get(0).getStartTimeMin();
            // The last item only closes the block before it and draws nothing of its own.
            for (int i = 0; i < list.size() - 1; i++) {
                float left = xPosition(list.get(i).getStartTimeMin() - first);
                float right = xPosition(list.get(i + 1).getStartTimeMin() - first);
                float share;
                // sleep_type is text parsed as an integer; 3, 2 and 1 have their own colours and
                // heights, and any other number draws as awake.
                switch (Integer.parseInt(list.get(i).sleep_type)) {
                case 3:
                    share = 1f;
                    blockPaint.setColor(getResources().getColor(R.color.sleep_chart_deep));
                    break;
                case 2:
                    share = 0.7f;
                    blockPaint.setColor(getResources().getColor(R.color.sleep_chart_light));
                    break;
                case 1:
                    share = 0.25f;
                    blockPaint.setColor(getResources().getColor(R.color.sleep_chart_in_bed));
                    break;
                default:
                    share = 0.4f;
                    blockPaint.setColor(getResources().getColor(R.color.sleep_chart_awake));
                    break;
                }
                // The top is chartBottom x (1 - share); with chartBottom 200 and share 0.7 the
                // block spans 60 to 200.
                canvas.drawRect(left, chartBottom - chartBottom * share, right, chartBottom, blockPaint);
            }
        }
        // Only the first and last labels are drawn, and both need at least two entries.
        if (xLables != null && xLables.size() >= 2) {
            // Raising the baseline by the descent keeps letters with descenders inside the view.
            float baseline = getHeight() - metrics.descent;
            labelPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(xLables.get(0), 0, baseline, labelPaint);
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(xLables.get(xLables.size() - 1), getWidth(), baseline, labelPaint);
        }
    }

    private float xPosition(int minute) {
        // With xMin 0, xMax 480 and a width of 960, minute 120 maps to 240 px.
        return (float) (minute - xMin) / (xMax - xMin) * getWidth();
    }
}
