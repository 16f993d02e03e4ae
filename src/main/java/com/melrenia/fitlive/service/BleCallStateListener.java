/*
 * Forwards phone state changes reported through PhoneReceiver to the BLE service, printing a line
 * to standard output and then passing state and number on unchanged.
 */
package com.melrenia.fitlive.service;

import com.melrenia.fitlive.broadcastreceiver.PhoneReceiver;

class BleCallStateListener implements PhoneReceiver.PhoneStateListener {

        final BleService service;

        BleCallStateListener(BleService service) {
            this.service = service;
        }

        @Override
        public void onPhoneStateChanged(int state, String incomingNumber) {
            System.out.println("来电广播");
            service.handlePhoneState(state, incomingNumber);

        }
    }
