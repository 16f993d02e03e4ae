/*
 * Message handler for the BLE service: each message code runs one action on the service, namely
 * connecting the saved device, refreshing the foreground notice, repeating a vibration or playing
 * the fail sound. Codes 268505089 and 2 post themselves again through service.sendHandler, so they
 * repeat; the first with no stop condition here, the second until a count runs out.
 */
package com.melrenia.fitlive.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.melrenia.fitlive.R;

class BleHandler extends Handler {

        final BleService service;

        BleHandler(BleService service) {
            super();
            this.service = service;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 268505088:
                    service.connectSavedDevice();
                    break;

                case 268505089:
                    // refreshes itself every second
                    service.sendHandler.sendEmptyMessageDelayed(268505089, 1000);
                    service.startForegroundNotice();
                    break;
                // phoneState acts as a remaining count: starting at 3, the post-decrement lets
                // three 600 ms vibrations run 400 ms apart, then the test fails at 0 and the field
                // ends at -1.
                case 2:
                    // vibrate again until the count runs out
                    if (service.phoneState-- > 0) {
                        ((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE))
                                .vibrate(600);
                        service.sendHandler.sendEmptyMessageDelayed(2, 400);
                    }
                    break;
                case 3:
                    // Each such message builds a new player for the fail sound and stores it on
                    // the service before starting it.
                    service.mediaPlayer = MediaPlayer.create(service, R.raw.fail);
                    service.mediaPlayer.start();
                    break;

            }

        }
    }
