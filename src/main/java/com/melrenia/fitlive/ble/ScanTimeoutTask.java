package com.melrenia.fitlive.ble;

class ScanTimeoutTask implements Runnable {
    final BleConnectActivity activity;

    ScanTimeoutTask(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // when the scan times out stop the scan.
        activity.resetScanState();
        // stopLeScan must get the same callback instance that started the scan.
        activity.bluetoothAdapter.stopLeScan(activity.leScanCallback);
    }
}
