/*
 * Load-more hook: schedules LoadMoreTask after 500 ms only when the row count minus one is a
 * positive multiple of ten, else ends loading.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.os.Handler;

import com.melrenia.fitlive.ui.swiperefresh.RefreshLayout;

class HistoryLoadListener implements RefreshLayout.OnLoadListener {
    final PresentationHistoryActivity activity;

    HistoryLoadListener(PresentationHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.listCount = activity.historyList.getCount() - 1;
        // E.g. 21 rows give 20, which passes; 15 rows give 14, which stops loading.
        if (activity.listCount >= 10 && activity.listCount % 10 == 0) {
            (new Handler()).postDelayed(new LoadMoreTask(this), 500L);
        } else {
            activity.refreshLayout.setLoading(false);
        }
    }
}
