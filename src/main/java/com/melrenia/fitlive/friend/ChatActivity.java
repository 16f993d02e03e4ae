/*
 * One-to-one chat screen with a single friend, named by the friend_id extra. onCreate reads the
 * user's own head URL, uid and username from preferences, and loads the saved history from ChatDao
 * into chatMessages, which backs the list. It then binds ChatService and registers a receiver for
 * three broadcast actions. Sending hands the text to chatService, appends a local ChatInfo and
 * saves it to ChatDao. An incoming broadcast is appended if it came from this friend; otherwise it
 * raises an unread count shown on the back label. A static MessageListener hears on resume which
 * friend is open and hears on pause; onDestroy undoes the receiver and the binding.
 */
package com.melrenia.fitlive.friend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.bean.ChatInfo;
import com.melrenia.fitlive.database.ChatDao;
import com.melrenia.fitlive.service.ChatService;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.view.CircleImageView;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.net.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与好友的个人聊天
 * 
 */
public class ChatActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "ChatActivity";

	private TextView titleText;

	/**
	 * ListView requires view types in the range 0 to getViewTypeCount()-1, so these two values
	 * must stay 0 and 1 while that count is 2.
	 */
	private static final int VIEW_TYPE_SEND = 1;

	private static final int VIEW_TYPE_RECEIVE = 0;

	private ListView chatListView;

	private EditText contentEdit;

	private TextView backText;

	private Button sendButton;

	ChatService chatService;

	/** 消息监听 **/
	private static MessageListener messageListener;

	String friendId;

	private String friendName;

	private List<ChatInfo> chatMessages;

	private ChatMessageAdapter chatAdapter;

	private String userId;

	private ChatDao chatDao;

	/** 最近一次创建或复用的列表项 **/
	ChatViewHolder viewHolder;

	private BroadcastReceiver messageReceiver;

	private JSONObject request;

	private AppManager activityManager;
	
	String headUrl;

	private String username;

	private String friendHead;

	BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_view);
		bitmapUtils = new BitmapUtils(this);
		activityManager = AppManager.getInstance();
		activityManager.addActivity(this);
		headUrl = PrefsUtil.getString(this, "headUrl", "");
		userId = PrefsUtil.getString(this, "uid", "");
		username = PrefsUtil.getString(this, "username", "");
		initViews();
		bindService(new Intent(this, ChatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		messageReceiver = new MessageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.action_msg_send_success");
		intentFilter.addAction("com.android.action_msg_send_faild");
		intentFilter.addAction("com.android.action_msg_receive");
		registerReceiver(messageReceiver, intentFilter);
	}

	private void initViews() {
		titleText = (TextView) findViewById(R.id.tv_title);
		backText = (TextView) findViewById(R.id.tv_back);
		chatListView = (ListView) findViewById(R.id.lv_chat);
		contentEdit = (EditText) findViewById(R.id.et_content);
		sendButton = (Button) findViewById(R.id.btn_send_msg);
		Intent intent = getIntent();
		if (intent != null) {
			friendId = intent.getStringExtra("friend_id");
			friendName = intent.getStringExtra("friend_name");
			friendHead = intent.getStringExtra("friend_head");
			if (titleText != null) {
				titleText.setText(friendName);
			}
		}
		chatDao = new ChatDao(this);
		// The returned list is the live backing list of the adapter. onClick and MessageReceiver
		// append to it, then notify the adapter.
		chatMessages = chatDao.findRecentChats(friendId);
		chatAdapter = new ChatMessageAdapter(this, friendId, chatMessages);
		chatListView.setAdapter(chatAdapter);
		// Scrolls to the last, newest row.
		chatListView.setSelection(chatAdapter.getCount() - 1);
		sendButton.setOnClickListener(this);
		backText.setOnClickListener(this);
	}

	private void loadChatHistory(Context ctx, String friendId, List<ChatInfo> chatList) {
		chatList.addAll(chatDao.findRecentChats(friendId));
	}

	/**
	 * Built at construction, so it already exists when onCreate binds with it and onDestroy
	 * unbinds with it.
	 */
	ServiceConnection serviceConnection = new ChatServiceConnection(ChatActivity.this);

	/**
	 * 设置消息监听
	 * 
	 * @param ml
	 */
	public static void setMessageListener(MessageListener ml) {
		ChatActivity.messageListener = ml;
	}

	/**
	 * 继续聊天界面时
	 */
	@Override
	protected void onResume() {
		// Tells the listener which friend is open only when friend_id was given and a listener has
		// been set.
		if (!TextUtils.isEmpty(friendId) && messageListener != null) {
			messageListener.onResumed(friendId);
		}
		super.onResume();
	}

	/**
	 * 聊天界面暂停（非第一显示界面）
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (messageListener != null) {
			messageListener.onPaused();
		}
	}

	/**
	 * 加载好友的头像
	 * 
	 * @param iconView
	 *            显示更好友的头像
	 * @param fromId
	 *            好友的id
	 */
	private void loadHeadIcon(ImageView iconView, String fromId) {
		// fromId is spliced in without escaping. HeadImageListener gets the target view so the
		// response can fill it.
		String requestStr =
				"{c:\"ctl000001\",m:\"gHU\",data:{" + "c_uid:\"" + fromId + "\"}}";
		try {
			request = new JSONObject(requestStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(ChatActivity.this, ServerUtils.SERVER_URL, TAG, request, new HeadImageListener(ChatActivity.this, ChatActivity.this, BaseRequest.listener,
				BaseRequest.errorListener, iconView));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}

	@Override
	protected void onDestroy() {
		// Mirrors the registerReceiver and bindService calls made in onCreate. Skipping either
		// call would leak the receiver or the binding.
		unregisterReceiver(messageReceiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}

	public class ChatMessageAdapter extends BaseAdapter {

		private Context context;

		private String friendId;

		private List<ChatInfo> messages;

		private LayoutInflater inflater;

		public ChatMessageAdapter(Context ctx, String friendId, List<ChatInfo> messages) {
			this.context = ctx;
			this.friendId = friendId;
			this.messages = messages;
			inflater = LayoutInflater.from(context);
			LogUtils.d(TAG, "-----------sendList-------------" + messages.size());
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public int getItemViewType(int position) {
			// A row counts as sent when c_from is the user's own uid, and as received when c_to
			// is. Neither case falls back to the BaseAdapter default of 0, the receive type. For
			// example, with userId "u1" a message from "u1" returns 1.
			if (messages.size() > 0 && messages.get(position).c_from.equals(userId)) {
				return VIEW_TYPE_SEND;
			} else if (messages.size() > 0 && messages.get(position).c_to.equals(userId)) {
				return VIEW_TYPE_RECEIVE;
			} else {
				return super.getItemViewType(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Views are inflated and filled with children only when no recycled view is given.
			// ListView recycles by view type, so a recycled view always has the right layout.
			if (convertView == null) {
				viewHolder = new ChatViewHolder();
				convertView = createItemView(messages, position);
				if (getItemViewType(position) == VIEW_TYPE_SEND) {

					viewHolder.timeText = (TextView) convertView.findViewById(R.id.send_time);
					viewHolder.contentText = (TextView) convertView.findViewById(R.id.send_content);
					viewHolder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
					viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
					viewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.chatto_icon);
					// Sent rows always show the user's own head URL from preferences.
					bitmapUtils.display(viewHolder.iconView, headUrl);

				} else {
					viewHolder.timeText = (TextView) convertView.findViewById(R.id.receive_time);
					viewHolder.contentText = (TextView) convertView.findViewById(R.id.receive_content);
					viewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.chatfrom_icon);
					// Received rows use the friend_head extra. When it is empty, a head request is
					// posted for each newly inflated receive row. Recycled rows keep the icon set
					// at inflation, which is fine because every received row shows the same
					// friend.
					if (TextUtils.isEmpty(friendHead)) {
						loadHeadIcon(viewHolder.iconView, friendId);
					} else {
						bitmapUtils.display(viewHolder.iconView, friendHead);
					}
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ChatViewHolder) convertView.getTag();
			}
			viewHolder.contentText.setText(messages.get(position).c_message);
			viewHolder.timeText.setText(messages.get(position).c_crt_tm);
			return convertView;
		}

		/**
		 * Picks the send or receive layout by view type and inflates it with no parent.
		 */
		private View createItemView(List<ChatInfo> messages, int position) {
			View convertView = null;
			if (getItemViewType(position) == VIEW_TYPE_SEND) {
				convertView = inflater.inflate(R.layout.chat_send_item, null);
			} else {
				convertView = inflater.inflate(R.layout.chat_receive_item, null);
			}
			return convertView;
		}
	}

	private static class ChatViewHolder {
		TextView timeText;

		CircleImageView iconView;

		TextView contentText;

		ImageView statusIcon;

		ProgressBar sendingProgress;
	}

	private class MessageReceiver extends BroadcastReceiver {
         
		/**
		 * Belongs to this receiver instance. It starts at 0 and nothing in this class resets it.
		 */
		int unreadCount = 0;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.android.action_msg_send_success")) {
				LogUtils.i(TAG, "MessageReceiver--发送成功");
				String logTime = getCurrentTime();
				// Stamps the current time on the row held by viewHolder, the row most recently
				// bound by getView.
				viewHolder.timeText.setText(logTime);
			} else if (action.equals("com.android.action_msg_send_faild")) {
			} else if (action.equals("com.android.action_msg_receive")) {
				LogUtils.d(TAG, "收到广播");
				if (intent != null) {
					String message = intent.getStringExtra("message");
					// The message extra is parsed as JSON into a ChatInfo.
					ChatInfo chatdata = JsonUtils.fromJson(message, ChatInfo.class);

					// 判断当前的消息是否为聊天对象发送的消息，是：在聊天界面显示，否：将消息未读数量+1
					if (friendId == null || !friendId.equals(chatdata.c_from)) {
						unreadCount++;
				        backText.setText(getString(R.string.chat_back_unread) + "(" + unreadCount + ")");
					} else {
					    chatMessages.add(chatdata);
					    chatAdapter.notifyDataSetChanged();
					    chatListView.setSelection(chatAdapter.getCount() - 1);
					}
					LogUtils.d(TAG, "收到广播内容为：" + message);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:// 返回
			activityManager.finishActivity(this);
			break;
		case R.id.btn_send_msg:
			String content = contentEdit.getText().toString();
			// Empty input is ignored. Otherwise the service sends first, then a local ChatInfo
			// with the current time is appended, the list scrolls to it, the field clears and the
			// message is saved to ChatDao.
			if (!TextUtils.isEmpty(content)) {
				chatService.sendChatMessage(content, friendId, friendName);
				ChatInfo data = new ChatInfo();
				data.c_crt_tm = getCurrentTime();
				data.c_message = content;
				data.c_from = userId;
				data.c_to = friendId;
				data.c_from_nme = username;
				chatMessages.add(data);
				chatAdapter.notifyDataSetChanged();
				chatListView.setSelection(chatAdapter.getCount() - 1);
				contentEdit.getText().clear();
				chatDao.save(data);
			}
			break;
		default:
			break;
		}
	}

	private String getCurrentTime() {
		// Local time in the pattern yyyy-MM-dd HH:mm:ss, also used as the display time of locally
		// sent messages.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		String logTime = sdf.format(date);
		return logTime;
	}

	/**
	 * Implemented elsewhere and installed through setMessageListener. onResumed gets the id of the
	 * friend now on screen, and onPaused takes no arguments.
	 */
	public interface MessageListener {
		void onResumed(String friendId);

		void onPaused();
	}
}
