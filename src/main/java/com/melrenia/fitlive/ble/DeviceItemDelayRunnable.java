/*
 * Posted 300 ms after a device is picked, it sends a message to the connect activity's handler,
 * which finishes the screen.
 */
package com.melrenia.fitlive.ble;

import android.os.Message;

class DeviceItemDelayRunnable implements Runnable {
    final DeviceItemClickListener listener;
    DeviceItemDelayRunnable(DeviceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Message msg = new Message();
        // 102: close the connect screen
        msg.what = 102;
        listener.activity.connectHandler.sendMessage(msg);
    }
}
