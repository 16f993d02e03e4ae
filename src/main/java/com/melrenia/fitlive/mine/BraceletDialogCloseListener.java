/*
 * Dialog button listener that keeps a reference to its BraceletManagersActivity; its click handler
 * runs no code.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class BraceletDialogCloseListener implements
		DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletDialogCloseListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
