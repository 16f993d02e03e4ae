/*
 * Applies countdown messages to the activity's get-code button on the handler's thread. Message 1
 * shows the resend label with the seconds left. Message 2 restores the send label, makes the
 * button clickable again and resets the counter to 120.
 */
package com.melrenia.fitlive.register;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.R;

class EmailCountdownHandler extends Handler {
    final EmailRegistActivity activity;

    EmailCountdownHandler(EmailRegistActivity emailRegistActivity) {
        this.activity = emailRegistActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // The seconds are read when the message is handled, not when it was sent, so the label
            // shows whatever countdownSeconds holds at that moment.
            this.activity.getCodeButton.setText(this.activity.getString(R.string.resend) + "(" + this.activity.countdownSeconds + ")");
        } else if (msg.what == 2) {
            this.activity.getCodeButton.setText(R.string.send_code);
            this.activity.getCodeButton.setClickable(true);
            this.activity.countdownSeconds = 120;
        }
    }
}
