/*
 * Drives the email resend countdown using the activity's countdownSeconds and handler. Each pass
 * posts message 1, sleeps one second and decrements the counter, then message 2 is posted once it
 * reaches zero. Because it blocks in Thread.sleep, it must run off the main thread.
 */
package com.melrenia.fitlive.register;

class EmailCountdownRunnable implements Runnable {
    final EmailRegistActivity activity;

    EmailCountdownRunnable(EmailRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Starting from 120, this sends 120 tick messages about one second apart before the
        // finishing message.
        while (this.activity.countdownSeconds > 0) {
            this.activity.handler.sendEmptyMessage(1);
            if (this.activity.countdownSeconds <= 0) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.activity.countdownSeconds--;
        }
        this.activity.handler.sendEmptyMessage(2);
    }
}
