/*
 * Builds the activity's FileDownloader on a background thread, then sends what 2 to
 * downloadHandler to show the update prompt. Any exception is only printed.
 */
package com.melrenia.fitlive.ble;

import com.melrenia.fitlive.download.FileDownloader;

class DfuLoadThread extends Thread {
    final BleDfuActivity activity;
    DfuLoadThread(BleDfuActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        try {
            activity.fileDownloader = new FileDownloader(activity);
            activity.downloadHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
