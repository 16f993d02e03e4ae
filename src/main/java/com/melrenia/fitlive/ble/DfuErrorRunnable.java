/*
 * Posted 200 ms after a DFU error. Unlike the completed and aborted runnables, it only cancels
 * notification 283, because onError has already called onUploadFailed.
 */
package com.melrenia.fitlive.ble;

import android.app.NotificationManager;
import android.content.Context;

class DfuErrorRunnable implements Runnable {
    final DfuProgressListener2 progressListener;
    DfuErrorRunnable(DfuProgressListener2 progressListener) { this.progressListener = progressListener; }

    @Override
    public void run() {
        NotificationManager manager = (NotificationManager) progressListener.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(283);
    }
}
