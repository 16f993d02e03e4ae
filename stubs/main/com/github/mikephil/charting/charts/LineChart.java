// Stand-in for MPAndroidChart 2.x (not served): LineChart, a straight or cubic line through the
// entries, optionally filled below, with circles at the entries.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Each set's entries are mapped once to screen points through xPixel, yPixel, phaseY and the zoom
 * matrix. One path through those points is reused for the optional fill, the stroke, and the
 * circles and values at each point. x positions sit on slot edges, so n labels span n - 1 gaps.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean centerInSlots() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            int n = entries.size();
            if (n == 0) {
                continue;
            }
            float[][] points = new float[n][];
            for (int i = 0; i < n; i++) {
                Entry e = entries.get(i);
                points[i] = toScreen(xPixel(e.getXIndex()), yPixel(e.getVal() * phaseY, axisLeft));
            }
            Path path = new Path();
            path.moveTo(points[0][0], points[0][1]);
            for (int j = 1; j < n; j++) {
                if (set.isDrawCubicEnabled()) {
                    float[] prevPrev = points[Math.max(j - 2, 0)];
                    float[] prev = points[j - 1];
                    float[] cur = points[j];
                    float[] next = points[Math.min(j + 1, n - 1)];
                    float intensity = set.getCubicIntensity();
                    path.cubicTo(prev[0] + (cur[0] - prevPrev[0]) * intensity, prev[1] + (cur[1] - prevPrev[1]) * intensity,
                            cur[0] - (next[0] - prev[0]) * intensity, cur[1] - (next[1] - prev[1]) * intensity,
                            cur[0], cur[1]);
                } else {
                    path.lineTo(points[j][0], points[j][1]);
                }
            }
            if (set.isDrawFilledEnabled()) {
                float base = toScreen(0f, yPixel(Math.max(axisLeft.axisMinimum, 0f), axisLeft))[1];
                Path fill = new Path(path);
                fill.lineTo(points[n - 1][0], base);
                fill.lineTo(points[0][0], base);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);

            // Circles are drawn for every set; in the library a set can turn its circles off.
            paint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleSize());
            for (int i = 0; i < n; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(points[i][0], points[i][1], radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(points[i][0], points[i][1], radius / 2f, paint);
                }
                drawValue(canvas, set, entries.get(i).getVal(), points[i][0], points[i][1] - radius);
            }
        }
    }

    /** Crossing lines through the highlighted entry. */
    @Override
    protected void drawHighlight(Canvas canvas, Highlight h) {
        LineDataSet set = data.getDataSets().get(h.getDataSetIndex());
        Entry e = set.getEntryForXIndex(h.getXIndex());
        if (e == null) {
            return;
        }
        float[] point = toScreen(xPixel(e.getXIndex()), yPixel(e.getVal() * phaseY, axisLeft));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        paint.setColor(set.getHighLightColor());
        canvas.drawLine(point[0], content.top, point[0], content.bottom, paint);
        canvas.drawLine(content.left, point[1], content.right, point[1], paint);
    }
}
