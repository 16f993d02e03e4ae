/*
 * Picks the DFU target from scan results. A device matches when its address shares its first 14
 * characters with bleHelper's stored address. The match is stored on the activity and scanning
 * stops. If updateOnDiscover is set, the device name is shown and the upload starts.
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

class DfuDeviceFoundHandler extends Handler {
    final BleDfuActivity activity;

    DfuDeviceFoundHandler(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 101: a device was found by the scan
        if (msg.what == 101) {
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            // With addresses such as "AA:BB:CC:DD:EE:01" and "AA:BB:CC:DD:EE:02", both prefixes
            // are "AA:BB:CC:DD:EE", so they match even though the last byte differs.
            String old_mac = activity.bleHelper.getDeviceAddress().substring(0, 14);
            String now_mac = device.getAddress().substring(0, 14);
            if (old_mac.equals(now_mac)) {
                System.out.println("DFU 找到了old_mac = " + old_mac + "  now_mac = " + now_mac);
                activity.device = device;
                activity.setScanning(false);
                if (activity.updateOnDiscover) {
                    activity.showDeviceName();
                    activity.startUpload();
                }
            } else {
                System.out.println("DFU 没找到old_mac = " + old_mac + "  now_mac = " + now_mac);
            }

        }
        super.handleMessage(msg);
    }
}
