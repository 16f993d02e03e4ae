/*
 * Dialog button listener bound to a BraceletManagersActivity; onClick has an empty body, so
 * clicking does nothing here.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class BraceletDialogDismissListener implements DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletDialogDismissListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
