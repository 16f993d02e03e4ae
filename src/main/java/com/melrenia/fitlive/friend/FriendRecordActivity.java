/*
 * Shows a friend's daily steps, calories and distance for the last seven days, or a tap-to-retry
 * view when none arrive. loadRecords sets recordsPending, hides the retry view, shows the wait
 * dialog and posts the week request with FriendRecordCallback. onRecordsLoaded clears the flag,
 * then either binds the week_data array or shows the retry view. onStop cancels requests by TAG,
 * and onRestart posts again only while recordsPending is still true, so a request cut off by
 * stopping is made again.
 */
package com.melrenia.fitlive.friend;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友的运动记录：最近七天每天的步数、卡路里和距离。
 *
 * Extras: friend_uid, friend_name.
 * Request (the existing week request of the exercise records, for the friend's uid):
 * {c:"ctl000016", m:"getWeekSportData", data:{c_uid:<friend uid>, c_date:"yyyy-MM-dd" (today), days:"7"}}
 * Reply read: result "1" → data.week_data[]{c_date, c_step, c_calorie, c_distance}; an empty
 * array, another result or an error shows the tap-to-retry view.
 */
public class FriendRecordActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "FriendRecordActivity";

	/**
	 * Also serves as the retry button: its click calls loadRecords.
	 */
	TextView noDataView;

	WaitDialog loadingDialog;

	private ListView recordListView;

	private String friendUid;

	private AppManager activityManager;

	/**
	 * True from each loadRecords call until onRecordsLoaded runs; onRestart reads it to decide
	 * whether to reload.
	 */
	private boolean recordsPending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_record);
		activityManager = AppManager.getInstance();
		activityManager.addActivity(this);
		friendUid = getIntent().getStringExtra("friend_uid");
		((TextView) findViewById(R.id.public_head_title)).setText(getIntent().getStringExtra("friend_name"));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		recordListView = (ListView) findViewById(R.id.lv_friend_record);
		noDataView = (TextView) findViewById(R.id.tv_friend_record_no_data);
		noDataView.setOnClickListener(this);
		// Created once here and shown again on each loadRecords.
		loadingDialog = new WaitDialog(this);
		loadRecords();
	}

	private void loadRecords() {
		recordsPending = true;
		// The retry view is hidden while a request is pending, so it cannot be tapped to start a
		// second one.
		noDataView.setVisibility(View.GONE);
		loadingDialog.show(getString(R.string.loading0));
		// friendUid is escaped with JSONObject.quote; today's date with days "7" asks for one week
		// of records.
		String requestString = "{c:\"ctl000016\",m:\"getWeekSportData\",data:{c_uid:" + JSONObject.quote(friendUid)
				+ ",c_date:\"" + DateUtils.getToday() + "\",days:\"7\"}}";
		JSONObject request = null;
		try {
			request = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(this, ServerUtils.SERVER_URL, TAG, request, new FriendRecordCallback(this, this, BaseRequest.listener, BaseRequest.errorListener));
	}

	void onRecordsLoaded(JSONObject response) {
		recordsPending = false;
		// A missing data object or week_data array is handled like an empty array.
		JSONObject data = response.optJSONObject("data");
		JSONArray records = data == null ? null : data.optJSONArray("week_data");
		if (records == null || records.length() == 0) {
			// The retry text is set here, so the view shows the refresh prompt whenever there is
			// nothing to list.
			noDataView.setText(R.string.click_image_refresh);
			noDataView.setVisibility(View.VISIBLE);
			recordListView.setVisibility(View.GONE);
			return;
		}
		// Each load binds a new adapter over the returned array, and rows keep the server's order.
		recordListView.setVisibility(View.VISIBLE);
		recordListView.setAdapter(new RecordAdapter(records));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			activityManager.finishActivity(this);
			break;
		case R.id.tv_friend_record_no_data:// 点击重新加载
			loadRecords();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (recordsPending) {
			loadRecords();
		}
	}

	private class RecordAdapter extends BaseAdapter {
		private JSONArray records;

		RecordAdapter(JSONArray records) {
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.length();
		}

		@Override
		public Object getItem(int position) {
			return records.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse the inflated view but look up their TextViews on every bind.
			if (convertView == null) {
				convertView = View.inflate(FriendRecordActivity.this, R.layout.item_friend_record, null);
			}
			// Fields are read with optString, so a missing key shows as an empty value inside the
			// formatted text.
			JSONObject record = records.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.tv_friend_record_date)).setText(record.optString("c_date"));
			((TextView) convertView.findViewById(R.id.tv_friend_record_steps)).setText(getString(R.string.friend_record_steps, record.optString("c_step")));
			((TextView) convertView.findViewById(R.id.tv_friend_record_calorie)).setText(getString(R.string.friend_record_calorie, record.optString("c_calorie")));
			((TextView) convertView.findViewById(R.id.tv_friend_record_distance)).setText(getString(R.string.friend_record_distance, record.optString("c_distance")));
			return convertView;
		}
	}
}
