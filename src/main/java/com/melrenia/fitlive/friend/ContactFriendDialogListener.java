/*
 * Dialog button listener that opens ContactFriendActivity, using AddAndSearchActivity's context to
 * build the intent.
 */
package com.melrenia.fitlive.friend;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 提示打开联系人界面对话框
 */

class ContactFriendDialogListener
	implements DialogInterface.OnClickListener
{
	final AddAndSearchActivity activity;
	
	ContactFriendDialogListener(AddAndSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The which argument is ignored, so every button this listener is attached to opens the
		// contacts screen.
		Intent mIntent = new Intent(activity.context,ContactFriendActivity.class);
		activity.startActivity(mIntent);
	}
	
}
