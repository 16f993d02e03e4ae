/*
 * Dialog button listener holding its BraceletManagersActivity; the click callback is empty and
 * changes no activity state.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class BraceletDialogIgnoreListener implements
		DialogInterface.OnClickListener {

	final BraceletManagersActivity activity;

	BraceletDialogIgnoreListener(BraceletManagersActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
