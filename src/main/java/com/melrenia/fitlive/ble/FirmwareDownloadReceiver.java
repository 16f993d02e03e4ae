/*
 * Receiver on the DFU screen that loads the default firmware when a
 * TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS broadcast arrives; every other action falls through both
 * switches.
 */
package com.melrenia.fitlive.ble;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FirmwareDownloadReceiver extends BroadcastReceiver {
    final BleDfuActivity activity;

    FirmwareDownloadReceiver(BleDfuActivity activity) {
        this.activity = activity;
    }


    @Override
    @SuppressLint("NewApi")
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int actionIndex = -1;
        // This is a two-step string switch: the hash selects a candidate case and equals confirms
        // it, so another action with the same hash cannot match.
        switch (action.hashCode()) {
            case -1424477878:
                if (action.equals("TAG_UPDATE_DEVICE_FILE_STATE_SUCCESS")) {
                    actionIndex = 0;
                }
                break;
        }
        // actionIndex stays -1 unless the action matched above, so nothing runs for other
        // broadcasts.
        switch (actionIndex) {
            case 0:
                System.out.println("DFU 收到下载固件成功！");
                activity.loadDefaultFirmware();
                break;
        }
    }

}
