/*
 * Applies countdown messages to RegistActivity's get-code button on the handler's thread. Message
 * 1 shows the resend label with the seconds left. Message 2 restores the send label, re-enables
 * clicks and resets the counter to 120.
 */
package com.melrenia.fitlive.register;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.R;

class RegistCountdownHandler extends Handler {
    final RegistActivity activity;

    RegistCountdownHandler(RegistActivity registActivity) {
        this.activity = registActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // countdownSeconds is read at handling time, so the label reflects the counter's
            // current value rather than the value when the message was posted.
            this.activity.getCodeButton.setText(this.activity.getString(R.string.resend) + "(" + this.activity.countdownSeconds + ")");
        } else if (msg.what == 2) {
            this.activity.getCodeButton.setText(R.string.send_code);
            this.activity.getCodeButton.setClickable(true);
            this.activity.countdownSeconds = 120;
        }
    }
}
