package com.melrenia.fitlive.friend;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.fitlive.service.ChatService;

/**
 * Hands the bound ChatService to the chat screen, which sends its messages through it.
 */
class ChatServiceConnection implements ServiceConnection
{
	final ChatActivity activity;

	ChatServiceConnection(ChatActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		// The cast holds for the in-process binder that ChatService returns.
		activity.chatService = ((ChatService.ChatBinder) binder).getService();
		// the bind creates the service after the screen has resumed: it learns here whose chat shows
		activity.chatService.onResumed(activity.friendId);
	}

	/**
	 * Called when the service's process is lost, not on unbindService. Clearing the field drops
	 * the dead service.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		activity.chatService = null;
	}
}
