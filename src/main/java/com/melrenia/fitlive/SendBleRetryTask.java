/*
 * Runnable wrapper that calls SendBleActivity.retrySend, so a retry can be posted or scheduled.
 */
package com.melrenia.fitlive;

class SendBleRetryTask implements Runnable {
    final SendBleActivity activity;

    SendBleRetryTask(SendBleActivity sendBleActivity) {
        activity = sendBleActivity;
    }

    @Override
    public void run() {
        activity.retrySend();
    }
}
