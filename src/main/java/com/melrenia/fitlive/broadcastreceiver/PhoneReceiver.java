/*
 * Reports each phone-state broadcast to the single listener given at construction. The number
 * comes from the incoming-number extra or, failing that, the outgoing-number extra, and is null
 * when neither is present. Callers must therefore accept a null number, and any number for state
 * 0.
 */
package com.melrenia.fitlive.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns PHONE_STATE and NEW_OUTGOING_CALL broadcasts into a call state (0 idle, 1 ringing,
 * 2 off-hook) and the number, for the listener.
 */
public class PhoneReceiver extends BroadcastReceiver {

	public interface PhoneStateListener {
		void onPhoneStateChanged(int state, String incomingNumber);
	}

	private final PhoneStateListener listener;

	public PhoneReceiver(PhoneStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		if (number == null) {
			number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		}
		// Each comparison puts the constant first, so an intent without EXTRA_STATE gives a null
		// state. That state falls through every branch, and the listener is never called, instead
		// of throwing.
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			listener.onPhoneStateChanged(0, number);
		} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			listener.onPhoneStateChanged(1, number);
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			listener.onPhoneStateChanged(2, number);
		}
	}
}
