/*
 * Draws a list of items as a vertical wheel and lets the user drag it. Position is kept as a pixel
 * offset, scrollY, and each row is one fifth of the view height. Items are drawn relative to the
 * vertical middle, shrinking and fading with distance, and two grey lines frame the middle row. A
 * drag moves scrollY within the item range, and a lift or cancel animates it to the nearest row.
 * Before the first draw sets scrollY, centerIndex reports the start row from the item count alone.
 */
package com.melrenia.fitlive.ui.wheelview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel showing five rows; the row in the middle is the selected one. It starts on the
 * third item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;
    private static final int START_INDEX = 2;

    private final List<Object> items = new ArrayList<Object>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    /** Scroll position in pixels; 0 shows the first item in the middle. */
    private float scrollY;
    /**
     * Last touch y in view coordinates, used to turn each move event into a delta.
     */
    private float lastY;
    /**
     * False until the first onDraw, because scrollY can only be set once the row height is known.
     */
    private boolean started;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
    }

    public void addItem(Object item) {
        items.add(item);
        invalidate();
    }

    /**
     * Returns null when empty; otherwise the index from centerIndex is already clamped into range.
     */
    public Object getCenterItem() {
        if (items.isEmpty()) {
            return null;
        }
        return items.get(centerIndex());
    }

    /**
     * Before the first draw this returns the start index capped at the last item, e.g. 1 for two
     * items; after it, scrollY 130 with 60-pixel rows gives round(2.17) = 2, then it is clamped to
     * 0..size-1.
     */
    private int centerIndex() {
        if (!started) {
            return Math.min(START_INDEX, items.size() - 1);
        }
        int index = Math.round(scrollY / rowHeight());
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    /**
     * Falls back to 1 before layout gives a height, so dividing by the row height never divides by
     * zero.
     */
    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact height the view asks for five rows of 40 density-independent pixels
        // each.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (VISIBLE_ROWS * 40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        if (!started) {
            // With no items this gives 0; items added after the first draw do not move the
            // starting position.
            scrollY = Math.min(START_INDEX, Math.max(0, items.size() - 1)) * row;
            started = true;
        }
        float middle = getHeight() / 2f;
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, linePaint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, linePaint);
        for (int i = 0; i < items.size(); i++) {
            // Item i sits i rows below the middle, minus the offset; e.g. with 60-pixel rows and
            // scrollY 120, item 2 lands exactly on the middle.
            float y = middle + i * row - scrollY;
            float distance = Math.abs(y - middle) / (getHeight() / 2f);
            // Items more than 1.2 half-heights away are skipped; those between 1 and 1.2 are drawn
            // at the smallest size and faintest colour because scale bottoms out at 0.
            if (distance > 1.2f) {
                continue;
            }
            float scale = Math.max(0f, 1f - distance);
            // Text size runs from 35% of a row at the edges to 55% at the middle, and alpha runs
            // from 80 to 255.
            paint.setTextSize(row * (0.35f + 0.2f * scale));
            paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(String.valueOf(items.get(i)), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down lowers scrollY and brings earlier items toward the middle; the
                // clamp keeps the offset between the first and last items.
                scrollY -= event.getY() - lastY;
                scrollY = Math.max(0, Math.min(scrollY, (items.size() - 1) * rowHeight()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the row nearest the current offset over 150 ms, redrawing on each
                // animation frame.
                ValueAnimator animator = ValueAnimator.ofFloat(scrollY, centerIndex() * rowHeight());
                animator.setDuration(150);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        scrollY = (Float) animation.getAnimatedValue();
                        invalidate();
                    }
                });
                animator.start();
                break;
        }
        // Returning true for every event keeps the move and up events of a gesture coming to this
        // view.
        return true;
    }
}
