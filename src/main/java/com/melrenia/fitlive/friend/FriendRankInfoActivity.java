/*
 * Shows one friend's details, first from the intent extras and then from a profile request, and
 * offers chat, exercise records and deletion. onCreate fills the views from the extras, shows a
 * wait dialog and calls loadFriendInfo. parseFriendInfo sets infoLoaded, replaces name and head
 * only when the reply supplies them, and sets the mobile number and the common-friend count.
 * deleteFriend posts a delete for the uid pair it is given. onRestart repeats the profile request
 * only while infoLoaded is false, and onStop cancels requests by TAG.
 */
package com.melrenia.fitlive.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.bean.FriendProfile;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友详情：名字、头像、步数、名次、点赞数，删除好友，打开聊天和运动记录。
 *
 * Extras (from FriendRankItemClickListener): friend_uid, friend_head, friend_name, friend_fid,
 * friend_src_uid, friend_des_uid, friend_steps, friend_steps_rank, friend_like_count.
 *
 * Request (new, for the backend): {c:"ctl000003", m:"gFI", data:{c_uid:<own uid>, c_des_uid:<friend uid>}}
 * Reply read (bean FriendProfile): result "1" → data{c_uid, c_name, c_head, c_src_uid, c_des_uid,
 * c_des_remark, c_src_remark, c_mobile, p002, our_friends[]{c_fid, c_uid, c_name, c_head}};
 * shown: c_name, c_head, c_mobile and the number of our_friends (friends in common).
 *
 * Delete (existing method): {c:"ctl000003", m:"dFBU", data:{c_src_uid, c_des_uid}} → result "1".
 */
public class FriendRankInfoActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FriendRankInfoActivity";

	/**
	 * This activity itself, set in onCreate and used for requests, the dialog and intents.
	 */
	Context context;

	/**
	 * Shown in onCreate with the loading text just before the profile request is posted.
	 */
	WaitDialog loadingDialog;

	AppManager activityRegistry;

	/**
	 * From the friend_src_uid and friend_des_uid extras; package-private, so classes in this
	 * package can read them.
	 */
	String srcUid, desUid;

	private String friendUid, friendName, friendHead;

	private TextView nameText, mobileText, commonText;

	private ImageView headImage;

	private BitmapUtils bitmapUtils;

	/**
	 * Set at the start of parseFriendInfo, even when the reply has no data, so onRestart stops
	 * requesting again once any reply has been parsed.
	 */
	private boolean infoLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_rank_info);
		context = this;
		activityRegistry = AppManager.getInstance();
		activityRegistry.addActivity(this);
		bitmapUtils = new BitmapUtils(context);

		Intent intent = getIntent();
		// getStringExtra returns null for any extra that is absent.
		friendUid = intent.getStringExtra("friend_uid");
		friendName = intent.getStringExtra("friend_name");
		friendHead = intent.getStringExtra("friend_head");
		srcUid = intent.getStringExtra("friend_src_uid");
		desUid = intent.getStringExtra("friend_des_uid");

		((TextView) findViewById(R.id.public_head_title)).setText(R.string.friend_info_title);
		findViewById(R.id.public_head_back).setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.ci_friend_info_head);
		nameText = (TextView) findViewById(R.id.tv_friend_info_name);
		mobileText = (TextView) findViewById(R.id.tv_friend_info_mobile);
		commonText = (TextView) findViewById(R.id.tv_friend_info_common);
		((TextView) findViewById(R.id.tv_friend_info_steps)).setText(intent.getStringExtra("friend_steps"));
		((TextView) findViewById(R.id.tv_friend_info_rank)).setText(intent.getStringExtra("friend_steps_rank"));
		((TextView) findViewById(R.id.tv_friend_info_likes)).setText(intent.getStringExtra("friend_like_count"));
		// Name and head from the extras appear at once; the profile reply replaces them only when
		// it differs.
		nameText.setText(friendName);
		bitmapUtils.display(headImage, friendHead);
		findViewById(R.id.lin_friend_info_content).setOnClickListener(new FriendRankInfoEmptyClickListener(this));
		findViewById(R.id.btn_friend_info_chat).setOnClickListener(this);
		findViewById(R.id.btn_friend_info_record).setOnClickListener(this);
		findViewById(R.id.btn_friend_info_delete).setOnClickListener(new FriendRankInfoRetryListener(this));

		loadingDialog = new WaitDialog(context);
		loadingDialog.show(getString(R.string.loading0));
		loadFriendInfo();
	}

	/**
	 * 获取好友详情
	 */
	private void loadFriendInfo() {
		// Both uids are escaped with JSONObject.quote before the text is parsed into the request
		// object.
		String requestString = "{c:\"ctl000003\",m:\"gFI\",data:{c_uid:" + JSONObject.quote(PrefsUtil.getString(context, "uid", ""))
				+ ",c_des_uid:" + JSONObject.quote(friendUid) + "}}";
		JSONObject request = null;
		try {
			request = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL, TAG, request, new FriendRankInfoCallback(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	void parseFriendInfo(JSONObject response) {
		infoLoaded = true;
		// A reply without data returns here and leaves the values from the extras on screen.
		FriendProfile profile = JsonUtils.fromJson(response.toString(), FriendProfile.class);
		if (profile.data == null) {
			return;
		}
		// A null c_name keeps the extra's name, which the chat and record intents then pass on.
		if (profile.data.c_name != null) {
			friendName = profile.data.c_name;
			nameText.setText(friendName);
		}
		// The head is reloaded only when the URL differs from the one on screen, so the same image
		// is not loaded twice.
		if (profile.data.c_head != null && !profile.data.c_head.equals(friendHead)) {
			friendHead = profile.data.c_head;
			bitmapUtils.display(headImage, friendHead);
		}
		mobileText.setText(profile.data.c_mobile);
		// A missing our_friends list counts as 0 common friends.
		commonText.setText(String.valueOf(profile.data.our_friends == null ? 0 : profile.data.our_friends.size()));
	}

	/**
	 * 删除好友
	 */
	void deleteFriend(String srcUid, String desUid) {
		// The parameters, not the srcUid and desUid fields, are sent, so the caller chooses the
		// pair to delete.
		String requestString = "{c:\"ctl000003\",m:\"dFBU\",data:{c_src_uid:" + JSONObject.quote(srcUid)
				+ ",c_des_uid:" + JSONObject.quote(desUid) + "}}";
		JSONObject request = null;
		try {
			request = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL, TAG, request, new DeleteFriendCallback(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			activityRegistry.finishActivity(this);
			break;
		case R.id.btn_friend_info_chat:
			// Chat gets friendName and friendHead as they are now, which may already be the values
			// parseFriendInfo replaced.
			Intent chat = new Intent(context, ChatActivity.class);
			chat.putExtra("friend_id", friendUid);
			chat.putExtra("friend_name", friendName);
			chat.putExtra("friend_head", friendHead);
			startActivity(chat);
			break;
		case R.id.btn_friend_info_record:
			// FriendRecordActivity needs only the uid, for its request, and the name, which it
			// shows as its title.
			Intent record = new Intent(context, FriendRecordActivity.class);
			record.putExtra("friend_uid", friendUid);
			record.putExtra("friend_name", friendName);
			startActivity(record);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the screen repeats the profile request only if no reply was parsed, for
		// example when onStop cancelled the request first.
		if (!infoLoaded) {
			loadFriendInfo();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels the profile or delete request still queued under TAG.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}
}
