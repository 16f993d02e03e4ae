/*
 * A horizontal row that inflates a content container and a holder view, and slides by scrolling
 * its own content. DeleteListView forwards touches to onRequireTouchEvent. A mostly horizontal
 * drag scrolls between 0 and the holder's width. On release a Scroller animates to fully open or
 * closed, and computeScroll applies each step. The listener gets a status at touch-down and at
 * release.
 */
package com.melrenia.fitlive.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.melrenia.fitlive.R;

/**
 * A list row that slides left to show its delete area (the "holder" view of slide_view_merge).
 */
public class SlideView extends LinearLayout {

    /**
     * Status values passed to OnSlideListener: START_SCROLL at touch-down, then OFF or ON for the
     * position the row is snapping to.
     */
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    public interface OnSlideListener {
        void onSlideOpened(View view, int status);
    }

    /**
     * A move counts as horizontal only when |dx| is at least twice |dy|.
     */
    private static final int TAN = 2;

    private final LinearLayout viewContent;
    private final View holder;
    private final Scroller scroller;
    private OnSlideListener onSlideListener;
    /**
     * Previous event coordinates, updated after every event, including touch-down, so each move
     * yields a delta.
     */
    private int lastX;
    private int lastY;

    public SlideView(Context context) {
        super(context);
        scroller = new Scroller(context);
        setOrientation(LinearLayout.HORIZONTAL);
        // Adds the layout's views directly to this row; the two lookups that follow depend on it.
        View.inflate(context, R.layout.slide_view_merge, this);
        viewContent = (LinearLayout) findViewById(R.id.view_content);
        holder = findViewById(R.id.holder);
    }

    public void setContentView(View view) {
        viewContent.addView(view);
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        this.onSlideListener = onSlideListener;
    }

    /** Slides the row back closed. */
    public void close() {
        // Skips the animation when the row is already closed.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
        }
    }

    /** Handles a touch that DeleteListView forwards to this row. */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        int holderWidth = holder.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running snap lets the finger take over from wherever the row
                // currently is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                if (onSlideListener != null) {
                    onSlideListener.onSlideOpened(this, SLIDE_STATUS_START_SCROLL);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // For example, dx 10 and dy 6 give 10 < 12, so the move is ignored as vertical.
                if (Math.abs(deltaX) < Math.abs(deltaY) * TAN) {
                    break;
                }
                // A leftward finger movement (negative dx) raises scrollX and reveals the holder
                // on the right; the clamp keeps the row between closed and fully open.
                int newScrollX = scrollX - deltaX;
                if (newScrollX < 0) {
                    newScrollX = 0;
                } else if (newScrollX > holderWidth) {
                    newScrollX = holderWidth;
                }
                scrollTo(newScrollX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int newX = 0;
                // The row opens only when scrolled past three quarters of the holder: with a
                // holder of 200 px, anything above 150 opens it, and less closes it.
                if (scrollX - holderWidth * 0.75 > 0) {
                    newX = holderWidth;
                }
                smoothScrollTo(newX);
                if (onSlideListener != null) {
                    // The status describes where the row is heading and is sent as soon as the
                    // animation starts.
                    onSlideListener.onSlideOpened(this, newX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                }
                break;
        }
        lastX = x;
        lastY = y;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        int delta = destX - scrollX;
        // The duration is 3 ms per pixel, so 150 px takes 450 ms.
        scroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while drawing; it applies the scroller's current position and requests another
        // frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
