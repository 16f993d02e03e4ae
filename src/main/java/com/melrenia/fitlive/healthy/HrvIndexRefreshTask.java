/*
 * Runnable that calls showReport on the held HrvIndexActivity each time it runs.
 */
package com.melrenia.fitlive.healthy;

class HrvIndexRefreshTask implements Runnable {

    final HrvIndexActivity activity;

    HrvIndexRefreshTask(HrvIndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showReport();
    }
}
