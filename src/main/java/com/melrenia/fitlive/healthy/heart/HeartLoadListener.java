/*
 * Decides whether to request another page. With a list count of 21, itemCount is 20, a multiple of
 * 10, so HeartLoadMoreTask is posted after 500 ms. With a count of 25, itemCount is 24 and loading
 * stops at once, as it does for any itemCount under 10.
 */
package com.melrenia.fitlive.healthy.heart;

import android.os.Handler;

import com.melrenia.fitlive.ui.swiperefresh.RefreshLayout;

class HeartLoadListener implements RefreshLayout.OnLoadListener {
    final HeartHistoryActivity activity;

    HeartLoadListener(HeartHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.itemCount = activity.listView.getCount() - 1;
        if (activity.itemCount >= 10 && activity.itemCount % 10 == 0) {
            final Handler handler = new Handler();
            Runnable runnable = new HeartLoadMoreTask(this);
            handler.postDelayed(runnable, 500);
        } else {
            activity.refreshLayout.setLoading(false);
        }
    }
}
