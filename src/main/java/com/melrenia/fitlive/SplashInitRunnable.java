/*
 * Runs the splash init and then sends message 2, so SplashHandler calls onInitFinished only after
 * init has returned.
 */
package com.melrenia.fitlive;

class SplashInitRunnable implements Runnable {
    final SplashActivity activity;

    SplashInitRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.init();
        activity.handler.sendEmptyMessage(2);
    }
}
