package com.melrenia.fitlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.melrenia.fitlive.bean.AlarmClockItem;

/**
 * A list whose rows are SlideViews: the touches of the row under the finger are handed to it, so a
 * horizontal swipe opens its delete area while a tap still clicks the item.
 */
public class DeleteListView extends ListView {

    private SlideView focusedItemView;

    public DeleteListView(Context context) {
        super(context);
    }

    public DeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The row is picked once, on the down event, and keeps the whole gesture even if the
        // finger leaves it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            focusedItemView = null;
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION) {
                // Every adapter item must be an AlarmClockItem, or this cast throws.
                AlarmClockItem item = (AlarmClockItem) getItemAtPosition(position);
                focusedItemView = item.getSlideView();
            }
        }
        if (focusedItemView != null) {
            focusedItemView.onRequireTouchEvent(event);
        }
        // The list still handles every event, including its own vertical scrolling.
        return super.onTouchEvent(event);
    }
}
