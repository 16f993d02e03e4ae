/*
 * Runnable that refreshes SendBleActivity's views and then dismisses its loading dialog. The null
 * and isShowing checks let it run safely when no dialog was created or the dialog is already gone.
 */
package com.melrenia.fitlive;

class DismissLoadingTask implements Runnable {
    final SendBleActivity activity;

    DismissLoadingTask(SendBleActivity sendBleActivity) {
        activity = sendBleActivity;
    }

    @Override
    public void run() {
        activity.refreshViews();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
