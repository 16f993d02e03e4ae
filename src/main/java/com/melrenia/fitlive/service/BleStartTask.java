/*
 * Runnable that, when run, asks the BLE service to send the device screen info.
 */
package com.melrenia.fitlive.service;

class BleStartTask implements Runnable {
        final BleService service;

        BleStartTask(BleService service) {
            this.service = service;
        }

        @Override
        public void run() {
            service.sendDeviceScreenInfo();
        }
    }
