/*
 * Runnable that initializes the home activity's BleService and then acts on the Bluetooth adapter
 * state. With the adapter off, it may ask the user to turn Bluetooth on. With it on, it reconnects
 * unless a connection is already being made or is up. The result of initialize is kept in
 * activity.initialized for other code to read.
 */
package com.melrenia.fitlive;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.melrenia.fitlive.service.BleService;

class BleStateChecker implements Runnable {
    final HomeActivity activity;

    BleStateChecker(HomeActivity homeActivity) {
        activity = homeActivity;
    }

    @Override
    public void run() {
        // Requires activity.bleService to be bound already, since it is dereferenced without a
        // null check.
        activity.initialized = activity.bleService.initialize();
        if (activity.initialized) {
            if (activity.bleService.bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                System.out.println("Ble 测试 = 主页 没开蓝牙");

                // The request is made only when the activity's bluetoothEnabled flag is set. The
                // user's answer arrives in the activity's onActivityResult with request code 4.
                if (activity.bluetoothEnabled && !activity.bleService.bluetoothAdapter.isEnabled()) {
                    System.out.println("Ble 测试 我的 测试蓝牙 = 蓝牙状态 请求打开蓝牙");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    activity.startActivityForResult(enableBtIntent, 4);
                }
            } else if (activity.bleService.bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                System.out.println("Ble 测试 = 主页 开了蓝牙");
                // Any state other than connecting or connected triggers reconnect, so a connection
                // already under way is not restarted.
                if (BleService.getConnectionState() == BleService.STATE_CONNECTING || BleService.getConnectionState() == BleService.STATE_CONNECTED) {
                    System.out.println("Ble 测试 = 主页 正在连或者连上了");

                } else {
                    System.out.println("Ble 测试 = 主页 未连接");
                    activity.bleService.reconnect();
                }

            }
        }
    }
}
