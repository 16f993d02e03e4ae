/*
 * Applies the resend countdown to the activity's get-code button on the thread that owns this
 * handler. Message 1 redraws the label with the current count. Message 2 restores the send label,
 * makes the button clickable again and resets the count to 120 for the next round.
 */
package com.melrenia.fitlive.forget;

import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.R;

class EmailCountdownHandler extends Handler
{
    final EmailForgetPswActivity activity;

    EmailCountdownHandler(EmailForgetPswActivity emailforgetpswactivity)
    {
        super();
        activity = emailforgetpswactivity;
    }

    @Override
    public void handleMessage(Message message)
    {
        if (message.what == 1)
        {
            // Example: with countdown at 120, the label becomes the resend text followed by
            // "(120)".
            activity.getCodeButton.setText((new StringBuilder()).append(activity.getString(R.string.resend)).append("(").append(activity.countdown).append(")").toString());
        } else
        {
            // Any "what" value other than 1 or 2 is ignored.
            if (message.what == 2)
            {
                activity.getCodeButton.setText(R.string.send_code);
                activity.getCodeButton.setClickable(true);
                activity.countdown = 120;
                return;
            }
        }
    }
}
