/*
 * Dialog click handler for AddAndSearchActivity. It ignores which button was pressed, so every
 * button it is set on behaves the same.
 */
package com.melrenia.fitlive.friend;

import android.content.DialogInterface;

/**
 * 拒绝读取通讯录：只关闭对话框
 */
class AddFriendDialogListener
	implements DialogInterface.OnClickListener
{
	final AddAndSearchActivity activity;

	AddFriendDialogListener(AddAndSearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
