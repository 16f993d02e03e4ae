/*
 * Draws dataList centred on currentSelected and shifted vertically by offset, scaling each row's
 * size and alpha by its distance from the middle. Dragging adds to offset, and when offset passes
 * half a row the selection steps and both listeners are told at once. On release, a timer task
 * posts a message every 10 ms to updateHandler, which subclasses replace. onScrollSettled reports
 * the selection again.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scroll-wheel text picker: the selected text is drawn large in the middle, its neighbours smaller
 * and fainter above and below. A vertical drag moves the list; on release it settles on the
 * nearest row.
 */
public class PickerView extends View {

    /** Row height as a multiple of the small text size. */
    public static final float MARGIN_ALPHA = 2.8f;

    /**
     * Both listener kinds receive the selected text; they are set through the two overloads of
     * setOnSelectListener, and both are called when both are set.
     */
    public interface OnSelectListener {
        void onSelect(String text);
    }

    public interface OnValueSelectedListener {
        void onValueSelected(String s);
    }

    private List<String> dataList = new ArrayList<String>();
    /**
     * Index into dataList of the middle row; setData keeps it at 0 or above, even for an empty
     * list.
     */
    private int currentSelected;
    private Paint paint;
    private float maxTextSize = 80;
    private float minTextSize = 40;
    private float maxTextAlpha = 255;
    private float minTextAlpha = 120;
    /**
     * Set once on the paint in init; the alpha is overwritten for every row in onDraw.
     */
    private int textColor = 0x333333;
    private int viewHeight;
    private int viewWidth;
    private float lastDownY;
    /** Distance the list is dragged away from the centred row. */
    float offset = 0;
    private OnSelectListener selectListener;
    private OnValueSelectedListener valueSelectedListener;
    /**
     * One timer per view, created in init, that runs the settle tasks.
     */
    private Timer timer;
    /**
     * The settle task currently running, if any; it is cancelled on a new touch-down or before
     * another one is scheduled.
     */
    TimerTask timerTask;
    /**
     * Receives the settle messages. Subclass constructors assign their own handler after init, and
     * each SettleTask keeps the handler that was set when it was created.
     */
    Handler updateHandler;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        timer = new Timer();
        updateHandler = new PickerViewHandler(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Align.CENTER);
        paint.setColor(textColor);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnSelectListener(OnValueSelectedListener listener) {
        valueSelectedListener = listener;
    }

    /**
     * Shows the items with the one at selectedIndex in the middle; the index is clamped to the
     * list.
     */
    public void setData(List<String> items, int selectedIndex) {
        dataList = items;
        // Clamping examples with 5 items: 10 gives 4 and -3 gives 0. An empty list gives min(x,
        // -1) and then max(0, -1), which is 0.
        currentSelected = Math.max(0, Math.min(selectedIndex, items.size() - 1));
        // Dropping any drag offset makes the new data draw exactly centred.
        offset = 0;
        invalidate();
    }

    /** Called once the list has come to rest. */
    void onScrollSettled() {
        performSelect();
    }

    private void performSelect() {
        // With no data there is nothing to report, and get(currentSelected) would fail.
        if (dataList.isEmpty()) {
            return;
        }
        String text = dataList.get(currentSelected);
        if (selectListener != null) {
            selectListener.onSelect(text);
        }
        if (valueSelectedListener != null) {
            valueSelectedListener.onValueSelected(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Sizes follow the measured height: a height of 200 gives a maximum of 50, a minimum of 25
        // and a row pitch of 2.8 x 25 = 70.
        maxTextSize = viewHeight / 4.0f;
        minTextSize = maxTextSize / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dataList.isEmpty()) {
            return;
        }
        // At offset 0 the scale is 1, so the middle row is drawn at full size and alpha.
        float scale = parabola(viewHeight / 4.0f, offset);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxTextAlpha - minTextAlpha) * scale + minTextAlpha));
        float x = (float) (viewWidth / 2.0);
        float y = (float) (viewHeight / 2.0 + offset);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        // top is negative and bottom positive, so subtracting their midpoint centres the glyphs
        // vertically on y.
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(dataList.get(currentSelected), x, baseline, paint);
        // Each loop walks outward from the selection until drawOtherText reports a row past the
        // edge.
        for (int i = 1; currentSelected - i >= 0; i++) {
            if (!drawOtherText(canvas, i, -1)) {
                break;
            }
        }
        for (int i = 1; currentSelected + i < dataList.size(); i++) {
            if (!drawOtherText(canvas, i, 1)) {
                break;
            }
        }
    }

    /** Draws the row at distance position above (type -1) or below (type 1) the selected one. */
    private boolean drawOtherText(Canvas canvas, int position, int type) {
        // Example with a pitch of 70 and offset 10: the row above gets d = 60 and is drawn 60
        // above centre, while the row below gets d = 80.
        float d = MARGIN_ALPHA * minTextSize * position + type * offset;
        // The row lies beyond the view's edge, so it and every row past it are skipped.
        if (d > viewHeight / 2.0f + maxTextSize) {
            return false;
        }
        float scale = parabola(viewHeight / 4.0f, d);
        float size = (maxTextSize - minTextSize) * scale + minTextSize;
        paint.setTextSize(size);
        paint.setAlpha((int) ((maxTextAlpha - minTextAlpha) * scale + minTextAlpha));
        float y = (float) (viewHeight / 2.0 + type * d);
        FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (y - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(dataList.get(currentSelected + type * position), (float) (viewWidth / 2.0), baseline, paint);
        return true;
    }

    /** 1 at x = 0, falling to 0 at |x| = zero. */
    private float parabola(float zero, float x) {
        // With zero = 50: x = 25 gives 0.75, and any |x| of 50 or more gives 0 after the clamp.
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                lastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds only the movement since the previous event, because lastDownY is updated
                // after each move.
                offset += (event.getY() - lastDownY);
                float row = MARGIN_ALPHA * minTextSize;
                // With a pitch of 70, an offset of 40 passes 35, so the index drops by one and the
                // offset becomes -30. At the first item the offset is held at 35 instead.
                if (offset > row / 2) {
                    if (currentSelected > 0) {
                        currentSelected--;
                        offset -= row;
                        // Listeners fire on every row change during a drag, not only on release.
                        performSelect();
                    } else {
                        offset = row / 2;
                    }
                } else if (offset < -row / 2) {
                    if (currentSelected < dataList.size() - 1) {
                        currentSelected++;
                        offset += row;
                        performSelect();
                    } else {
                        offset = -row / 2;
                    }
                }
                lastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The list is already centred, so no settle task is started.
                if (Math.abs(offset) < 0.0001) {
                    offset = 0;
                    break;
                }
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerTask = new SettleTask(updateHandler);
                // Starts at once and repeats every 10 ms; the task runs on the timer's thread and
                // only posts messages.
                timer.schedule(timerTask, 0, 10);
                break;
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    /** Posts one settle step to the picker's handler every tick. */
    static class SettleTask extends TimerTask {
        final Handler handler;

        SettleTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Sends one empty message per tick; the handler decides what each step does.
            handler.sendMessage(handler.obtainMessage());
        }
    }
}
