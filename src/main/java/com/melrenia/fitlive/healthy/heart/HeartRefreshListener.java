/*
 * Pull-to-refresh reloads page one of selectedDate through fetchHealthData, replacing the list;
 * HeartFetchCallback then stops the refresh indicator.
 */
package com.melrenia.fitlive.healthy.heart;

import android.support.v4.widget.SwipeRefreshLayout;

class HeartRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HeartHistoryActivity activity;

    HeartRefreshListener(HeartHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.fetchHealthData(1, 10, activity.selectedDate);
    }
}
