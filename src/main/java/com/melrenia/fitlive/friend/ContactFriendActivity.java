/*
 * Lists the phone contacts who are registered users and lets the caller send each of them a friend
 * request. onCreate either reads contacts at once or waits for the permission result. loadContacts
 * fills contacts and posts every number in one lookup. matchUsers copies each returned user onto
 * its contact and adds it to users, and showUsers binds users to the list however the lookup ends.
 * In the adapter, a tap on a row in state "0" calls sendFriendRequest, whose FollowFriendListener
 * writes the new state back into the same users list.
 */
package com.melrenia.fitlive.friend;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.bean.ItemFriendAdd;
import com.melrenia.fitlive.bean.JoinBengxinBean;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从通讯录添加好友：读取手机联系人，找出已注册的用户，可向其发送好友请求 (aF)。
 *
 * Request (new, for the backend): {c:"ctl000003", m:"gUBM", data:{c_uid:<own uid>, c_mobiles:["<number>", ...]}}
 * (the contacts' numbers with spaces and dashes removed).
 * Reply read (bean JoinBengxinBean): result "1" → data.user_data[]{c_uid, c_name, c_mobile, c_state,
 * c_head}, one per number that belongs to a user other than the caller; c_state as gUBK's c_rq_state:
 * "0" not related, "1" friends, "2" they asked the caller, "3" the caller asked them.
 */
public class ContactFriendActivity extends Activity implements View.OnClickListener {

	/**
	 * Tags every request posted here, so onDestroy can cancel those still pending with cancelAll.
	 */
	private static final String TAG = "ContactFriendActivity";

	/**
	 * Request code passed to requestPermissions for the contacts prompt.
	 */
	private static final int REQUEST_CONTACTS = 1;

	private ListView contactListView;

	private LinearLayout progressBar;

	private LinearLayout emptyLayout;

	/**
	 * Own uid from preferences, or an empty string if none is stored; it is sent as c_uid in the
	 * lookup and as c_src_uid in each friend request.
	 */
	private String userId;

	private AppManager activityManager;

	private BitmapUtils bitmapUtils;

	/** 通讯录中的联系人 **/
	private List<ItemFriendAdd> contacts = new ArrayList<ItemFriendAdd>();

	/** 已注册的联系人 **/
	private List<ItemFriendAdd> users = new ArrayList<ItemFriendAdd>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_friend);
		activityManager = AppManager.getInstance();
		activityManager.addActivity(this);
		bitmapUtils = new BitmapUtils(this);
		userId = PrefsUtil.getString(this, "uid", "");
		((TextView) findViewById(R.id.public_head_title)).setText(R.string.contact_friend_title);
		findViewById(R.id.public_head_back).setOnClickListener(this);
		contactListView = (ListView) findViewById(R.id.lv_contact_friend);
		progressBar = (LinearLayout) findViewById(R.id.progress_bar);
		emptyLayout = (LinearLayout) findViewById(R.id.lin_contact_friend_empty);
		// With the permission already held, contacts are read at once; otherwise nothing is shown
		// until onRequestPermissionsResult runs.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as from a cancelled prompt, counts as a denial; a denial
		// still calls showUsers so the empty view appears.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			showUsers();
		}
	}

	/**
	 * 读取通讯录，再查询哪些号码是用户
	 */
	private void loadContacts() {
		// Phone.CONTENT_URI gives one row per phone number, not per contact, so a contact with two
		// numbers becomes two entries; projection index 0 is the name and 1 the number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
				null, null, null);
		JSONArray mobiles = new JSONArray();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				// Rows without a number are dropped, because the number is the only key matched
				// against the server reply.
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				ItemFriendAdd contact = new ItemFriendAdd();
				contact.c_name = cursor.getString(0);
				// Spaces and dashes are stripped so the number is sent and later compared in one
				// form, e.g. "138 0013-8000" becomes "13800138000"; other characters such as a
				// leading "+" stay.
				contact.c_phone = number.replace(" ", "").replace("-", "");
				contacts.add(contact);
				// mobiles is filled in the same order as contacts, and a number listed twice in
				// the phone is sent twice.
				mobiles.put(contact.c_phone);
			}
			cursor.close();
		}
		// With no usable numbers no request is made, and the empty view is shown directly.
		if (contacts.isEmpty()) {
			showUsers();
			return;
		}
		JSONObject request = new JSONObject();
		try {
			request.put("c", "ctl000003");
			request.put("m", "gUBM");
			request.put("data", new JSONObject().put("c_uid", userId).put("c_mobiles", mobiles));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress bar is visible only while the lookup is pending; the success, failure and
		// error paths all end in showUsers, which hides it.
		progressBar.setVisibility(View.VISIBLE);
		HttpClient.post(this, ServerUtils.SERVER_URL, TAG, request, new BaseRequest(this, BaseRequest.listener, BaseRequest.errorListener) {
			@Override
			public void onResponse(JSONObject response) {
				// Only result "1" is parsed; any other result leaves users empty, so the empty
				// view shows.
				if ("1".equals(response.optString("result"))) {
					matchUsers(JsonUtils.fromJson(response.toString(), JoinBengxinBean.class));
				}
				showUsers();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ServerUtils.showToastRes(context, R.string.net_worse_try_again);
				showUsers();
			}
		});
	}

	/**
	 * 用服务器返回的用户补全联系人的 uid、头像和关系状态
	 */
	private void matchUsers(JoinBengxinBean bean) {
		// A reply without data or user_data leaves users empty.
		if (bean.data == null || bean.data.user_data == null) {
			return;
		}
		// For each returned user the first contact with exactly the same number is taken, and
		// break skips later contacts with that number; a returned number that matches no contact
		// adds nothing, and rows follow the server's order.
		for (JoinBengxinBean.user_data user : bean.data.user_data) {
			for (ItemFriendAdd contact : contacts) {
				if (contact.c_phone.equals(user.c_mobile)) {
					contact.c_uid = user.c_uid;
					contact.c_head = user.c_head;
					// The server's c_state becomes c_rq_state, which the adapter reads for both
					// the label and the tap rule.
					contact.c_rq_state = user.c_state;
					// users holds the same objects as contacts, so a state written through users
					// is seen in both lists.
					users.add(contact);
					break;
				}
			}
		}
	}

	private void showUsers() {
		progressBar.setVisibility(View.GONE);
		// A new adapter is set on each call rather than notifying the old one, and the empty view
		// and the list are toggled as a pair so exactly one is visible.
		contactListView.setAdapter(new ContactAdapter());
		emptyLayout.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
		contactListView.setVisibility(users.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * 发送好友请求
	 */
	private void sendFriendRequest(int position, AddAndSearchActivity.SearchResultHolder holder) {
		// position indexes users, the list the adapter reads, so it names the tapped row's user.
		String requestString = "{c:\"ctl000003\",m:\"aF\",data:{c_src_uid:\"" + userId + "\",c_des_uid:\""
				+ users.get(position).c_uid + "\",c_message:\"" + getString(R.string.new_friend_tip) + "\"}}";
		JSONObject request = null;
		try {
			request = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// FollowFriendListener receives the users list, the position and the row's holder, so on
		// success it can mark that row and item as requested.
		HttpClient.post(this, ServerUtils.SERVER_URL, TAG, request, new FollowFriendListener(this, this, BaseRequest.listener,
				BaseRequest.errorListener, users, position, holder));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.public_head_back) {
			// Finishes through AppManager, with which onCreate registered this activity.
			activityManager.finishActivity(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels, by TAG, any lookup or friend request still in flight, so Volley does not
		// deliver their replies to this finished activity.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}

	/**
	 * Adapter over users that reuses AddAndSearchActivity's holder type and its search result row
	 * layout.
	 */
	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final AddAndSearchActivity.SearchResultHolder holder;
			// Views are looked up once for each inflated row and kept in its tag; recycled rows
			// read them back from there.
			if (convertView == null) {
				holder = new AddAndSearchActivity.SearchResultHolder();
				convertView = View.inflate(ContactFriendActivity.this, R.layout.add_search_friend_result_item, null);
				holder.headImage = (ImageView) convertView.findViewById(R.id.ci_search_friend_head);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_search_friend_name);
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_search_friend_status);
				holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_search_friend_status);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_search_friend_status);
				convertView.setTag(holder);
			} else {
				holder = (AddAndSearchActivity.SearchResultHolder) convertView.getTag();
			}
			final ItemFriendAdd user = users.get(position);
			holder.nameText.setText(user.c_name);
			bitmapUtils.display(holder.headImage, user.c_head);
			// States "1", "2" and "3" show fixed labels on a filled background; any other value,
			// including null, shows the outlined add label in black.
			if ("1".equals(user.c_rq_state)) {// 已是好友
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
				holder.statusText.setText(R.string.already_added);
				holder.statusText.setTextColor(Color.WHITE);
			} else if ("2".equals(user.c_rq_state)) {// 对方已发出请求
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
				holder.statusText.setText(R.string.pending_treatment);
				holder.statusText.setTextColor(Color.WHITE);
			} else if ("3".equals(user.c_rq_state)) {// 已发出请求
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
				holder.statusText.setText(R.string.already_issued);
				holder.statusText.setTextColor(Color.WHITE);
			} else {// 不是好友
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
				holder.statusText.setText(R.string.add);
				holder.statusText.setTextColor(Color.BLACK);
			}
			// A new listener is set on each bind, so it captures the row's current position, user
			// and holder.
			holder.statusLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap sends a request only for state "0"; every other state, null
					// included, ignores it.
					if ("0".equals(user.c_rq_state)) {
						sendFriendRequest(position, holder);
					}
				}
			});
			return convertView;
		}
	}
}
