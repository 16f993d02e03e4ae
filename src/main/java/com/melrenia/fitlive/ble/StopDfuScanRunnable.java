/*
 * Ends a DFU scan: it calls markScanStopped, then stops the legacy LE scan. stopLeScan needs the
 * same callback that started the scan.
 */
package com.melrenia.fitlive.ble;

class StopDfuScanRunnable implements Runnable {
    final BleDfuActivity activity;

    StopDfuScanRunnable(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        System.out.println("DFU  = 停止扫描=");
        activity.markScanStopped();
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
    }
}
