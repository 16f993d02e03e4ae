/*
 * Dialog button listener that keeps its BraceletManagersActivity reference; clicking runs no code
 * of its own.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class BraceletDialogSkipListener implements DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletDialogSkipListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
