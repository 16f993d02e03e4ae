package com.melrenia.fitlive.healthy.blood;

import android.os.Handler;

import com.melrenia.fitlive.ui.swiperefresh.RefreshLayout;

/**
 * Decides whether reaching the list end should fetch another page.
 */
class BloodLoadMoreListener implements RefreshLayout.OnLoadListener{

    final BloodHistoryActivity activity;

    BloodLoadMoreListener(BloodHistoryActivity a) {
        this.activity = a;
    }

    @Override
    public void onLoadMore() {
        // listCount is set to one less than the list's row count. Only a positive multiple of 10
        // leads to a request for the next page after 500 ms. For example, 20 loads page 3, while
        // 15 just clears the loading state.
        activity.listCount = activity.listView.getCount() - 1;

        if (activity.listCount >= 10 && (activity.listCount % 10 == 0)) {
            new Handler().postDelayed(
                    new LoadMoreRunnable(this), 500);
        } else {
            activity.refreshLayout.setLoading(false);
        }
    }
}
