/*
 * Runnable wrapper whose run only calls SendBleActivity.applySettings, for code that posts work as
 * a Runnable.
 */
package com.melrenia.fitlive;

class SendBleRunnable implements Runnable {
    final SendBleActivity activity;

    SendBleRunnable(SendBleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.applySettings();
    }
}
