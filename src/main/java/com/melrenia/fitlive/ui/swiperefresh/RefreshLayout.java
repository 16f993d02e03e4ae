/*
 * Adds load-more to SwipeRefreshLayout for a ListView that setupFooter attaches.
 * dispatchTouchEvent records the raw y of each down and move event. Both a finger lift and every
 * list scroll callback then ask canLoad whether loading may start. When it can, loadData adds the
 * footer and calls the listener. isLoading, yDown and lastY are shared by the touch path and the
 * scroll path, and the caller ends a load with setLoading(false).
 */
package com.melrenia.fitlive.ui.swiperefresh;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新，并在列表底部上拉加载更多。
 * 列表滚到最后一项并上拉时（不在刷新或加载中），先加上脚布局再回调 onLoadMore，setLoading(false) 去掉脚布局。
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    /**
     * Minimum upward travel in pixels, taken from the platform's scaled touch slop, before a
     * gesture counts as a pull-up.
     */
    private final int touchSlop;
    private ListView listView;
    private View footerView;
    private OnLoadListener onLoadListener;
    private boolean isLoading = false;
    // 按下和移动时的 y，用来判断是否为上拉
    private int yDown;
    private int lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Must run before setLoading, because that method uses listView and footerView; it also makes
     * this layout the list's scroll listener in place of any earlier one.
     */
    public void setupFooter(Activity activity, ListView listView, int footerLayout) {
        this.listView = listView;
        footerView = activity.getLayoutInflater().inflate(footerLayout, listView, false);
        listView.setOnScrollListener(this);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Clearing yDown and lastY on false means a later move gives yDown - lastY below zero, so no
     * scroll callback can restart loading until a new down and upward move are seen.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            yDown = 0;
            lastY = 0;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yDown = (int) event.getRawY();
                lastY = yDown;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    loadData();
                }
                break;
            default:
                break;
        }
        // Every event is still passed on to SwipeRefreshLayout, so tracking here does not block
        // the refresh gesture or list scrolling.
        return super.dispatchTouchEvent(event);
    }

    /**
     * The footer is not yet added when this runs, so the last visible position is compared with
     * the adapter's last index; e.g. yDown 800 and lastY 760 give 40, which passes when the slop
     * is 40 or less, while a downward drag gives a negative difference and fails.
     */
    private boolean canLoad() {
        return onLoadListener != null && listView != null && !isLoading && !isRefreshing()
                && listView.getAdapter() != null && listView.getCount() > 0
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                && yDown - lastY >= touchSlop;
    }

    /**
     * isLoading is set before the callback so that scroll events caused by adding the footer fail
     * canLoad and do not start a second load.
     */
    private void loadData() {
        setLoading(true);
        onLoadListener.onLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoadMore();
    }
}
