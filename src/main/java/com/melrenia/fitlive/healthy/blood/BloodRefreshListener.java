package com.melrenia.fitlive.healthy.blood;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh reloads page 1 of ten records for the currently selected date, and
 * requestHistory replaces the whole list.
 */
class BloodRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final BloodHistoryActivity activity;

    BloodRefreshListener(BloodHistoryActivity a) {
        this.activity = a;
    }

    @Override
    public void onRefresh() {
        activity.requestHistory(1, 10, activity.selectedDate);

    }
}
