/*
 * Posted 200 ms after the DFU library reports completion. It runs the activity's success handling,
 * then cancels the notification with ID 283.
 */
package com.melrenia.fitlive.ble;

import android.app.NotificationManager;
import android.content.Context;

class DfuCompletedRunnable implements Runnable {
    final DfuProgressListener2 progressListener;
    DfuCompletedRunnable(DfuProgressListener2 progressListener) { this.progressListener = progressListener; }

    @Override
    public void run() {
        progressListener.activity.onUploadSuccess();
        final NotificationManager manager = (NotificationManager) progressListener.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(283);
    }
}
