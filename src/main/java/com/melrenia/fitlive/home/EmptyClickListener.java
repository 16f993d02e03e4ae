/*
 * Dialog button callback whose onClick does nothing, for a button that needs no action of its own.
 */
package com.melrenia.fitlive.home;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

	final HomeFragment fragment;

	EmptyClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
