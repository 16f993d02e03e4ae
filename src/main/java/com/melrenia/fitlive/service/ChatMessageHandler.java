/*
 * Turns chat Handler messages from ChatService into app events. An incoming message (what 1) is
 * parsed from JSON and saved to the history store. It is then either broadcast with the raw JSON
 * or shown as a notification, depending on chatVisible, and finally written to the record store.
 * Send results (what 0 and 2) become success or failure broadcasts.
 */
package com.melrenia.fitlive.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melrenia.fitlive.bean.ChatInfo;
import com.melrenia.fitlive.util.JsonUtils;

class ChatMessageHandler extends Handler {
	final ChatService service;

	ChatMessageHandler(ChatService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		Intent intent = new Intent();
		// Only the codes 1, 0 and 2 are handled; any other what value matches no case and nothing
		// is sent.
		switch (msg.what) {
			case 1:// 接收消息
				// msg.obj must hold the message as a JSON String; it is cast and parsed here, and
				// the same unparsed string goes to the broadcast or notification.
				ChatInfo receiver = JsonUtils.fromJson((String) msg.obj, ChatInfo.class);
				service.chatHistoryStore.save(receiver);
				if (service.chatVisible) {
					intent.setAction("com.android.action_msg_receive");
					intent.putExtra("message", (String) msg.obj);
					service.sendBroadcast(intent);
				} else {
					service.showNotification((String) msg.obj);
				}
				// Recorded whether or not the chat is visible, using the current time and the
				// parsed fields c_from_nme, c_message and c_from.
				service.chatRecordStore
						.save(receiver.c_from_nme, service.getNowTime(), receiver.c_message, receiver.c_from);
				break;
			case 0:// 发送消息
				intent.setAction("com.android.action_msg_send_success");
				service.sendBroadcast(intent);
				break;
			case 2:// 发送消息失败
				intent.setAction("com.android.action_msg_send_faild");
				service.sendBroadcast(intent);
				break;
		}
	}

}
