/*
 * Main-thread handler for the connect screen. What 101 carries a scanned BluetoothDevice, which
 * joins the device list only when its name is non-null, non-empty and accepted by
 * CodeUtils.isValidDeviceName. What 102, sent by DeviceItemDelayRunnable, finishes the activity.
 */
package com.melrenia.fitlive.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.util.CodeUtils;

class ConnectHandler extends Handler {
    final BleConnectActivity activity;

    ConnectHandler(BleConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // a device was found by the scan
            case 101: {
                System.out.println("搜索到设备...........");
                BluetoothDevice device = (BluetoothDevice) msg.obj;
                String name = device.getName();
                // A device with a null or empty name is skipped without touching the list.
                if (name != null && name.length() > 0) {
                    if (name.length() > 0 && CodeUtils.isValidDeviceName(name)) {
                        activity.deviceAdapter.addDevice(device);
                        // The adapter is notified right after each add so the list redraws with
                        // the new row.
                        activity.deviceAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
            }
            // close the connect screen
            case 102:
                activity.finish();
                break;
            default:
                break;
        }
        // Every message, handled or not, also reaches the base Handler.
        super.handleMessage(msg);
    }
}
