/*
 * Sets updateOnDiscover, so that DfuDeviceFoundHandler starts the upload once the target is found,
 * then calls resetUploadState(true).
 */
package com.melrenia.fitlive.ble;

class StartDfuRunnable implements Runnable {
    final BleDfuActivity activity;
    StartDfuRunnable(BleDfuActivity activity) { this.activity = activity; }

    @Override
    public void run() {
        System.out.println("DFU 脸上了111");
        activity.updateOnDiscover = true;
        activity.resetUploadState(true);
    }
}
