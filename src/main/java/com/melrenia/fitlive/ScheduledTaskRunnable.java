/*
 * Runnable that calls runScheduledTask on the activity reached through the given Scheduler each
 * time it runs.
 */
package com.melrenia.fitlive;

class ScheduledTaskRunnable implements Runnable {
    final SendBleActivity.Scheduler outer;

    ScheduledTaskRunnable(SendBleActivity.Scheduler outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.activity.runScheduledTask();
    }
}
