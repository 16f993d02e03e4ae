/*
 * Runs the resend countdown on a worker thread, taking one off the activity's shared countdown
 * field about once a second. It posts message 1 to the handler for each tick and message 2 once
 * the count reaches zero.
 */
package com.melrenia.fitlive.forget;

class PhoneResendCountdown
    implements Runnable
{

    final ForgetPswActivity activity;

    PhoneResendCountdown(ForgetPswActivity forgetpswactivity)
    {
        activity = forgetpswactivity;
    }

    @Override
    public void run()
    {
        do
        {
            if (activity.countdown <= 0)
                break;
            activity.handler.sendEmptyMessage(1);
            // The count is re-read before sleeping, so a count already at zero ends the loop
            // without another one-second wait.
            if (activity.countdown <= 0)
                break;
            try
            {
                Thread.sleep(1000L);
            }
            catch (InterruptedException interruptedexception)
            {
                interruptedexception.printStackTrace();
            }
            activity.countdown--;
        } while (true);
        // Example: from 120, ticks show 120 down to 1 over about 120 seconds, then this message
        // resets the button.
        activity.handler.sendEmptyMessage(2);
    }
}
