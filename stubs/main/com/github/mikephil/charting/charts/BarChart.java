// Stand-in for MPAndroidChart 2.x (not served): BarChart, one bar per entry in its x slot.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Each set gets an equal share of its slot, minus the bar space, and each bar grows up from zero
 * or from the axis minimum. The shadow is always this fixed grey, where the library takes the
 * colour from the set's bar shadow colour.
 */
public class BarChart extends BarLineChartBase<BarData> {

    private boolean drawBarShadow = false;
    private RectF bar = new RectF();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws the full height of each bar's slot in grey behind it. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    @Override
    protected boolean centerInSlots() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float slot = content.width() / data.getXValCount();
        float base = yPixel(Math.max(axisLeft.axisMinimum, 0f), axisLeft);
        int setCount = data.getDataSets().size();
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < setCount; k++) {
            BarDataSet set = data.getDataSets().get(k);
            float space = slot * set.getBarSpacePercent() / 100f;
            float barWidth = (slot - space) / setCount;
            for (BarEntry e : set.getEntries()) {
                float left = content.left + e.getXIndex() * slot + space / 2f + k * barWidth;
                if (drawBarShadow) {
                    bar.set(left, content.top, left + barWidth, base);
                    touchMatrix.mapRect(bar);
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(bar, paint);
                }
                bar.set(left, yPixel(e.getVal() * phaseY, axisLeft), left + barWidth, base);
                bar.sort();
                touchMatrix.mapRect(bar);
                paint.setColor(set.getColor());
                canvas.drawRect(bar, paint);
                drawValue(canvas, set, e.getVal(), bar.centerX(), bar.top);
            }
        }
    }
}
