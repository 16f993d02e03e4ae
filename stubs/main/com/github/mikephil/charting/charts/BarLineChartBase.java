// Stand-in for MPAndroidChart 2.x (not served): BarLineChartBase, what BarChart and LineChart
// share: the content area, the axes and their labels, tap and drag highlighting with the marker
// view, the zoom matrix and the y animation. Pinch and double-tap zoom are not offered (the app
// turns them off).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * One view does the drawing, layout and touch handling that the library splits among renderers, a
 * view-port handler and a touch listener. Each onDraw recomputes both axes from the data and sizes
 * the content rect from the label widths. It then draws the background, the grid, the clipped data
 * and highlight, the axes, the border, the description and the marker.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    private boolean drawBorders = false;
    /**
     * Empty by default, so nothing is written in the corner; the library starts with the text
     * "Description".
     */
    private String description = "";
    private String noDataTextDescription = "";
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;

    private XAxis xAxis = new XAxis();
    /**
     * Kept only so callers can configure it: nothing here draws the legend, while the library
     * draws it by default.
     */
    private Legend legend = new Legend();
    protected YAxis axisLeft = new YAxis();
    private YAxis axisRight = new YAxis();
    private MarkerView markerView;
    private Highlight highlight;

    /** Zoom of the drawn content, in view pixels. */
    protected Matrix touchMatrix = new Matrix();
    /** 0..1 while animateY runs: the share of each value drawn. */
    protected float phaseY = 1f;
    protected RectF content = new RectF();

    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(dp(10f));
    }

    /** Bars sit in the middle of their x slot; line points sit on the slot edges. */
    protected abstract boolean centerInSlots();

    protected abstract void drawData(Canvas canvas);

    /**
     * Empty here, so BarChart, which does not override it, marks a highlighted bar only through
     * the marker view; the library shades the highlighted bar.
     */
    protected void drawHighlight(Canvas canvas, Highlight h) {
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void setMarkerView(MarkerView v) {
        markerView = v;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
    }

    /** Drawn in the middle while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        // Only this text is drawn, at the centre of the view; the library draws its own no-data
        // message there and puts this description beneath it.
        noDataTextDescription = text == null ? "" : text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /** Dragging moves the highlight along the entries. */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    // There are no zoom gestures here (every caller turns them off), so the zoom switches keep nothing.
    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Scales the content by scaleX, scaleY around the view point (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The matrix is scaled with no limit; the library clamps scale and translation so the
        // content stays inside its bounds.
        touchMatrix.postScale(scaleX, scaleY, x, y);
        invalidate();
    }

    /** Grows the values from 0 to their size over durationMillis. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    protected float xPixel(int xIndex) {
        int count = data.getXValCount();
        int slots = centerInSlots() ? count : Math.max(count - 1, 1);
        return content.left + (xIndex + (centerInSlots() ? 0.5f : 0f)) * content.width() / slots;
    }

    protected float yPixel(float value, YAxis axis) {
        return content.bottom - (value - axis.axisMinimum) / (axis.axisMaximum - axis.axisMinimum) * content.height();
    }

    protected float[] toScreen(float x, float y) {
        float[] point = {x, y};
        touchMatrix.mapPoints(point);
        return point;
    }

    /** Writes the value above (x, y) when the set draws values. */
    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, float value, float x, float y) {
        if (set.isDrawValuesEnabled()) {
            textPaint.setColor(set.getValueTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            // Always Utils.formatNumber with one digit; the library formats values with the set's
            // value formatter.
            canvas.drawText(Utils.formatNumber(value, 1, true), x, y - dp(4f), textPaint);
        }
    }

    private String axisLabel(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : Utils.formatNumber(value, 1, false);
    }

    private float maxLabelWidth(YAxis axis) {
        float width = 0f;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, textPaint.measureText(axisLabel(value)));
        }
        return width;
    }

    private float textHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    private void calculateContentRect() {
        float left = dp(10f);
        float right = dp(10f);
        float bottom = dp(10f);
        if (axisLeft.isEnabled()) {
            left += maxLabelWidth(axisLeft) + dp(5f);
        }
        if (axisRight.isEnabled()) {
            right += maxLabelWidth(axisRight) + dp(5f);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            bottom += textHeight() + dp(5f);
        }
        content.set(left, dp(10f), getWidth() - right, getHeight() - bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXValCount() == 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        calculateContentRect();

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        drawGrid(canvas);

        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        if (highlight != null) {
            drawHighlight(canvas, highlight);
        }
        canvas.restore();

        drawAxes(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        if (description.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(10f), getHeight() - dp(10f), textPaint);
        }
        drawMarker(canvas);
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1f));
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            paint.setColor(xAxis.getGridColor());
            for (int i = 0; i < data.getXValCount(); i++) {
                float x = toScreen(xPixel(i), 0f)[0];
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                for (float value : axis.getLabelValues()) {
                    float y = toScreen(0f, yPixel(value, axis))[1];
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(dp(axisLeft.getAxisLineWidth()));
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            paint.setStrokeWidth(dp(axisRight.getAxisLineWidth()));
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            List<String> labels = data.getXVals();
            int skip = xAxis.getLabelsToSkip();
            if (skip < 0) {
                // as many as fit side by side
                float widest = 0f;
                for (String label : labels) {
                    widest = Math.max(widest, textPaint.measureText(label));
                }
                skip = Math.max(0, (int) Math.ceil((widest + dp(4f)) * labels.size() / content.width()) - 1);
            }
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float y = content.bottom + dp(5f) - textPaint.getFontMetrics().ascent;
            for (int i = 0; i < labels.size(); i += skip + 1) {
                canvas.drawText(labels.get(i), toScreen(xPixel(i), 0f)[0], y, textPaint);
            }
        }
        float half = textHeight() / 2f - textPaint.getFontMetrics().descent;
        if (axisLeft.isEnabled()) {
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            for (float value : axisLeft.getLabelValues()) {
                canvas.drawText(axisLabel(value), content.left - dp(5f), toScreen(0f, yPixel(value, axisLeft))[1] + half, textPaint);
            }
        }
        if (axisRight.isEnabled()) {
            textPaint.setColor(axisRight.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (float value : axisRight.getLabelValues()) {
                canvas.drawText(axisLabel(value), content.right + dp(5f), toScreen(0f, yPixel(value, axisRight))[1] + half, textPaint);
            }
        }
    }

    private void drawMarker(Canvas canvas) {
        if (markerView == null || highlight == null) {
            return;
        }
        Entry e = data.getDataSets().get(highlight.getDataSetIndex()).getEntryForXIndex(highlight.getXIndex());
        if (e == null) {
            return;
        }
        float[] point = toScreen(xPixel(e.getXIndex()), yPixel(e.getVal() * phaseY, axisLeft));
        markerView.refreshContent(e, highlight);
        markerView.draw(canvas, point[0], point[1]);
    }

    /** The entry of a highlight-enabled set nearest to the view point (x, y), or null. */
    private Highlight getHighlightAt(float x, float y) {
        if (data == null || content.width() <= 0f) {
            return null;
        }
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        touchMatrix.invert(inverse);
        inverse.mapPoints(point);
        int count = data.getXValCount();
        int slots = centerInSlots() ? count : Math.max(count - 1, 1);
        int xIndex = Math.round((point[0] - content.left) * slots / content.width() - (centerInSlots() ? 0.5f : 0f));
        xIndex = Math.max(0, Math.min(count - 1, xIndex));
        int best = -1;
        float bestDistance = 0f;
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) {
                continue;
            }
            Entry e = sets.get(i).getEntryForXIndex(xIndex);
            if (e == null) {
                continue;
            }
            float distance = Math.abs(yPixel(e.getVal() * phaseY, axisLeft) - point[1]);
            if (best < 0 || distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best < 0 ? null : new Highlight(xIndex, best);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        boolean moved = Math.hypot(event.getX() - downX, event.getY() - downY)
                > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag never pans the content, even after zoom(); in the library a drag pans
                // once the chart is zoomed in and highlights only while it is fully zoomed out.
                if (dragEnabled && moved) {
                    highlight = getHighlightAt(event.getX(), event.getY());
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // a tap on the highlighted entry clears it
                    Highlight h = getHighlightAt(event.getX(), event.getY());
                    highlight = h == null || h.equalTo(highlight) ? null : h;
                    invalidate();
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }
}
