package com.melrenia.fitlive.healthy.blood;

/**
 * Runs after the load-more delay and requests the page after those already loaded: a listCount of
 * 10 gives page 2, and 30 gives page 4.
 */
class LoadMoreRunnable implements Runnable {

    final BloodLoadMoreListener listener;

    LoadMoreRunnable(BloodLoadMoreListener l) {
        this.listener = l;
    }

    @Override
    public void run() {

        listener.activity.requestHistoryPage(listener.activity.listCount / 10 + 1, 10,
                listener.activity.selectedDate);
    }
}
