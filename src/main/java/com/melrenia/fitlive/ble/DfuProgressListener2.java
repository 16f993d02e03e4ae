/*
 * Receives DFU library callbacks and maps each stage onto the DFU activity's progress bar and
 * status text. Connecting, starting, switching to DFU mode, validating and disconnecting show an
 * indeterminate bar. Progress updates switch to a determinate bar showing the percent and a part
 * counter. Completion, abort and error also post, through a new Handler, a runnable that runs 200
 * ms later and cancels the DFU notification.
 */
package com.melrenia.fitlive.ble;

import android.os.Handler;

import com.melrenia.fitlive.R;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;

class DfuProgressListener2 extends DfuProgressListenerAdapter {
    final BleDfuActivity activity;

    DfuProgressListener2(BleDfuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceConnecting(final String deviceAddress) {
        activity.progressBar.setIndeterminate(true);
        activity.progressText.setText(R.string.dfu_status_connecting);
    }

    @Override
    public void onDfuProcessStarting(final String deviceAddress) {
        activity.progressBar.setIndeterminate(true);
        activity.progressText.setText(R.string.dfu_status_starting);
    }

    @Override
    public void onEnablingDfuMode(final String deviceAddress) {
        activity.progressBar.setIndeterminate(true);
        activity.progressText.setText(R.string.dfu_status_switching_to_dfu);
    }

    @Override
    public void onFirmwareValidating(final String deviceAddress) {
        activity.progressBar.setIndeterminate(true);
        activity.progressText.setText(R.string.dfu_status_validating);
    }

    @Override
    public void onDeviceDisconnecting(final String deviceAddress) {
        activity.progressBar.setIndeterminate(true);
        activity.progressText.setText(R.string.dfu_status_disconnecting);
    }

    @Override
    public void onDfuCompleted(final String deviceAddress) {
        // Only the status text changes here; the activity's success handling runs later, in
        // DfuCompletedRunnable.
        activity.progressText.setText(R.string.dfu_status_completed);

        // cancel the notification after a short delay
        new Handler().postDelayed(new DfuCompletedRunnable(this), 200);
    }

    @Override
    public void onDfuAborted(final String deviceAddress) {
        // As with completion, onUploadAborted is called only by the delayed DfuAbortedRunnable.
        activity.progressText.setText(R.string.dfu_status_aborted);

        // cancel the notification after a short delay
        new Handler().postDelayed(new DfuAbortedRunnable(this), 200);
    }

    @Override
    public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
        // Indeterminate mode is cleared first so that setProgress shows the percent.
        activity.progressBar.setIndeterminate(false);
        activity.progressBar.setProgress(percent);
        activity.progressText.setText(activity.getString(R.string.dfu_uploading_percentage, percent));
        // For a multi-part upload, for example part 1 of 2, the part-numbered text is shown; with
        // one part the plain uploading text is used.
        if (partsTotal > 1)
            activity.uploadingText.setText(activity.getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
        else
            activity.uploadingText.setText(R.string.dfu_status_uploading);
    }

    @Override
    public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
        // A failure reaches the activity at once, while completion and abort reach it only after
        // the delay.
        activity.onUploadFailed(message);

        // cancel the notification after a short delay
        new Handler().postDelayed(new DfuErrorRunnable(this), 200);
    }
}
