/*
 * Dialog button listener holding its MinesFragment; the click handler itself runs no code.
 */
package com.melrenia.fitlive.mine;

import android.content.DialogInterface;

class MinesDialogDismissListener implements DialogInterface.OnClickListener {

	final MinesFragment f;

	MinesDialogDismissListener(MinesFragment f) {
		this.f = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
