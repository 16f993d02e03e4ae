/*
 * Pull-to-refresh reloads page 1, ten rows, of history for the activity's selected date.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.support.v4.widget.SwipeRefreshLayout;

class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PresentationHistoryActivity activity;

    HistoryRefreshListener(PresentationHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.requestHistory(1, 10, activity.selectedDate);
    }
}
