/*
 * Posted 200 ms after the DFU library reports an abort. It tells the DFU activity the upload was
 * aborted, then cancels the notification with ID 283.
 */
package com.melrenia.fitlive.ble;

import android.app.NotificationManager;
import android.content.Context;

class DfuAbortedRunnable implements Runnable {
    final DfuProgressListener2 progressListener;
    DfuAbortedRunnable(DfuProgressListener2 progressListener) { this.progressListener = progressListener; }

    @Override
    public void run() {
        progressListener.activity.onUploadAborted();
        final NotificationManager manager = (NotificationManager) progressListener.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(283);
    }
}
