package com.melrenia.fitlive.ble;

import android.os.Handler;
import android.os.Message;

class DfuStartHandler extends Handler {
    final BleDfuActivity activity;

    DfuStartHandler(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // What 2 comes from DfuLoadThread once fileDownloader exists: the update prompt, whose
        // OK starts the download. Other codes are ignored.
        if (msg.what == 2) {
            activity.showUpdateDialog();
        }
    }
}
