/*
 * Looks up the characteristic for PPG_NOTIFY_UUID on the service's ppgService, stores it in
 * ppgCharacteristic, then asks the service to enable notifications on it under the label "ppg".
 */
package com.melrenia.fitlive.service;

import android.bluetooth.BluetoothGatt;

class CharacteristicReadTask implements Runnable {
    final BleService service;
    final BluetoothGatt gatt;

    CharacteristicReadTask(BleService service, BluetoothGatt gatt) {
        this.service = service;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        service.ppgCharacteristic = service.ppgService.getCharacteristic(BleService.PPG_NOTIFY_UUID);
        service.enableNotifyChecked("ppg", gatt, service.ppgCharacteristic);
    }
}
