/*
 * Requests the page after those already loaded: an itemCount of 20 gives page 20 / 10 + 1 = 3,
 * with ten rows, for selectedDate.
 */
package com.melrenia.fitlive.healthy.heart;

class HeartLoadMoreTask implements Runnable {
    final HeartLoadListener loadListener;

    HeartLoadMoreTask(HeartLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        loadListener.activity.fetchMoreHealthData(loadListener.activity.itemCount / 10 + 1, 10, loadListener.activity.selectedDate);
    }
}
