/*
 * Runnable that starts plotting on the PresentationDetailsActivity2 passed in, by calling its
 * startPlotting when run.
 */
package com.melrenia.fitlive.healthy.presentation;

class DetailsStartRunnable implements Runnable {
    final PresentationDetailsActivity2 activity;

    DetailsStartRunnable(PresentationDetailsActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 开始显示
        activity.startPlotting();
    }
}
