/*
 * Builds a non-cancelable yes/no dialog for a paused firmware upload and turns the answer into
 * local broadcasts to the Nordic DFU service. Yes sends action 2, then calls onUploadAborting on
 * the hosting activity. That activity must implement UploadCancelListener, or the cast throws
 * ClassCastException. No goes to UploadCancelClickListener, and a cancel of the dialog sends
 * action 1.
 */
package com.melrenia.fitlive.ble;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrenia.fitlive.R;

/**
 * Asks whether to cancel a paused firmware upload: Yes aborts the DFU, No resumes it.
 */
public class UploadCancelFragment extends DialogFragment {

	/**
	 * These action and extra strings must match the ones the DFU library's service registers for.
	 * If they differ, the requests reach no one.
	 */
	private static final String BROADCAST_ACTION = "no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION";
	private static final String EXTRA_ACTION = "no.nordicsemi.android.dfu.extra.EXTRA_ACTION";

	public interface UploadCancelListener {
		void onUploadAborting();
	}

	public static UploadCancelFragment getInstance() {
		return new UploadCancelFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_prompt)
				.setMessage(R.string.dfu_upload_dialog_cancel_message).setCancelable(false)
				.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDfuAction(2);
						((UploadCancelListener) getActivity()).onUploadAborting();
					}
				}).setNegativeButton(R.string.dialog_no, new UploadCancelClickListener(this)).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		sendDfuAction(1);
	}

	// 0 pause, 1 resume, 2 abort
	private void sendDfuAction(int action) {
		Intent intent = new Intent(BROADCAST_ACTION);
		intent.putExtra(EXTRA_ACTION, action);
		// LocalBroadcastManager delivers only to receivers registered through it in this process.
		// getActivity() must not be null, so this works only while the fragment is attached.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}
}
