/*
 * Neutral-style dialog listener that stores its BraceletManagersActivity; its onClick body is
 * empty, so no action follows.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class BraceletDialogNeutralListener implements
		DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletDialogNeutralListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
