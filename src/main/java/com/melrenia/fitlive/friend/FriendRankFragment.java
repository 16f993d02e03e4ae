/*
 * Shows today's friend step ranking and a popup that filters the ranking by name. onResume reads
 * the uid and calls loadRank; its reply replaces rankList, and showRank rebuilds the adapter, the
 * row click listener and the empty view. A network error keeps the previous rankList.
 * SearchEditorActionListener filters the current rankList into a separate array for the popup
 * list, and both lists open friend details through FriendRankItemClickListener. initViews has to
 * run before the first reply, because showRank uses the list and the empty view that it finds.
 */
package com.melrenia.fitlive.friend;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友步数排行 (home tab 3).
 *
 * Request (new, for the backend): {c:"ctl000003", m:"gFSR", data:{c_uid:<own uid>, c_date:"yyyy-MM-dd"}}
 * Reply read: result "1" → data.friend_data[]{c_uid, c_name, c_head, c_fid, c_src_uid, c_des_uid,
 * c_step (that day's steps), c_like_times}, the caller's friends in rank order (steps, descending).
 * Any other result or an empty array shows the empty view.
 */
public class FriendRankFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tags rank requests so that onStop can cancel them.
	 */
	private static final String TAG = "FriendRankFragment";

	private ListView rankListView;

	private LinearLayout emptyLayout;

	private String userId;

	/** 排行数据，顺序即名次 **/
	JSONArray rankList = new JSONArray();

	/**
	 * Replaced in showRank; the one built in initViews wraps the initial empty array.
	 */
	private RankAdapter rankAdapter;

	/** 按名字搜索好友的弹窗 **/
	PopupWindow searchPopup;

	/**
	 * The list inside the search popup; the static SearchEditorActionListener reaches it through
	 * its fragment field.
	 */
	private ListView searchListView;

	private BitmapUtils bitmapUtils;

	@Override
	public View createContentView() {
		rootView = View.inflate(activity, R.layout.fragment_friend_rank, null);
		return rootView;
	}

	@Override
	public void initViews() {
		bitmapUtils = new BitmapUtils(activity);
		((TextView) rootView.findViewById(R.id.public_main_head_title)).setText(R.string.friend_rank_title);
		rootView.findViewById(R.id.iv_friend_rank_add).setOnClickListener(this);
		rootView.findViewById(R.id.tv_friend_rank_search).setOnClickListener(this);
		rootView.findViewById(R.id.tv_friend_rank_new).setOnClickListener(this);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.lin_friend_rank_empty);
		emptyLayout.setOnClickListener(this);
		rankListView = (ListView) rootView.findViewById(R.id.lv_friend_rank);
		// An adapter over the empty initial array is set first, so the list has an adapter before
		// any reply arrives.
		rankAdapter = new RankAdapter(rankList);
		rankListView.setAdapter(rankAdapter);
		initSearchPopup();
	}

	private void initSearchPopup() {
		View popupView = View.inflate(activity, R.layout.popup_friend_rank_search, null);
		EditText searchEdit = (EditText) popupView.findViewById(R.id.et_friend_rank_search);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchListView = (ListView) popupView.findViewById(R.id.lv_friend_rank_search);
		// MATCH_PARENT in both directions lets the popup cover the screen, and focusable true lets
		// its EditText take keyboard input.
		searchPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Mostly opaque white background behind the search results.
		searchPopup.setBackgroundDrawable(new ColorDrawable(0xEEFFFFFF));
		searchPopup.setOutsideTouchable(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The uid is read again on every resume, so each load uses the currently stored uid.
		userId = PrefsUtil.getString(activity, "uid", "");
		loadRank();
	}

	/**
	 * 获取好友步数排行
	 */
	void loadRank() {
		// The uid is escaped with JSONObject.quote, and the date comes from DateUtils.getToday, so
		// the ranking is always for the current day.
		String requestString = "{c:\"ctl000003\",m:\"gFSR\",data:{c_uid:" + JSONObject.quote(userId)
				+ ",c_date:\"" + DateUtils.getToday() + "\"}}";
		JSONObject request = null;
		try {
			request = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, request, new BaseRequest(activity, BaseRequest.listener, BaseRequest.errorListener) {
			@Override
			public void onResponse(JSONObject response) {
				LogUtils.d(TAG, response.toString());
				JSONObject data = response.optJSONObject("data");
				// Only result "1" with a friend_data array replaces the list; any other reply sets
				// an empty array, so the empty view shows.
				if ("1".equals(response.optString("result")) && data != null && data.optJSONArray("friend_data") != null) {
					rankList = data.optJSONArray("friend_data");
				} else {
					rankList = new JSONArray();
				}
				showRank();
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				ServerUtils.showToastRes(activity, R.string.net_worse_try_again);
				// rankList keeps its last value here, so the previous ranking is drawn again.
				showRank();
			}
		});
	}

	private void showRank() {
		// A new adapter is needed because each reply assigns a new array to rankList, while the
		// old adapter still holds the old array.
		rankAdapter = new RankAdapter(rankList);
		rankListView.setAdapter(rankAdapter);
		// 行点击与搜索结果相同：打开好友详情
		rankListView.setOnItemClickListener(new FriendRankItemClickListener(new SearchEditorActionListener(this), rankList));
		// Exactly one of the empty view and the list is visible; the empty view is also the
		// tap-to-reload target.
		emptyLayout.setVisibility(rankList.length() == 0 ? View.VISIBLE : View.GONE);
		rankListView.setVisibility(rankList.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_friend_rank_add:// 添加好友
			startActivity(new Intent(activity, AddAndSearchActivity.class));
			break;
		case R.id.tv_friend_rank_new:// 好友请求
			startActivity(new Intent(activity, NewFriendActivity.class));
			break;
		case R.id.tv_friend_rank_search:// 搜索好友
			// The popup opens with an empty result list each time, so an earlier search's results
			// are not shown.
			searchListView.setAdapter(new RankAdapter(new JSONArray()));
			searchPopup.showAtLocation(rootView, android.view.Gravity.TOP, 0, 0);
			break;
		case R.id.lin_friend_rank_empty:// 点击重新加载
			loadRank();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending rank requests are cancelled when the fragment stops; the next onResume loads
		// again.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}

	/**
	 * 搜索框的搜索键：在排行中按名字筛选，结果显示在弹窗的列表中
	 */
	static class SearchEditorActionListener implements TextView.OnEditorActionListener {
		/**
		 * rankList and searchListView are read through this reference when a search runs, so a
		 * search uses the ranking as it is at that moment.
		 */
		final FriendRankFragment fragment;

		SearchEditorActionListener(FriendRankFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action is handled; returning false for other actions leaves them
			// to the default handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// Matching is a case-sensitive substring test on c_name after trimming the key;
				// e.g. key "an" matches "Jian" but not "Anna", whose only match is "An".
				String key = v.getText().toString().trim();
				JSONArray matches = new JSONArray();
				// A blank key gives an empty result, not the whole ranking.
				if (!TextUtils.isEmpty(key)) {
					for (int i = 0; i < fragment.rankList.length(); i++) {
						JSONObject item = fragment.rankList.optJSONObject(i);
						if (item != null && item.optString("c_name").contains(key)) {
							matches.put(item);
						}
					}
				}
				// RankAdapter is an inner class, so this static listener has to build it with
				// fragment.new.
				fragment.searchListView.setAdapter(fragment.new RankAdapter(matches));
				// The click listener gets matches, so a position in the popup list maps to the
				// filtered array, not to the full ranking.
				fragment.searchListView.setOnItemClickListener(new FriendRankItemClickListener(this, matches));
				return true;
			}
			return false;
		}
	}

	/**
	 * 排行列表：名次、头像、名字、步数、点赞数
	 */
	class RankAdapter extends BaseAdapter {
		private JSONArray items;

		RankAdapter(JSONArray items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.length();
		}

		@Override
		public Object getItem(int position) {
			return items.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse the inflated view but have no holder, so the views are looked up on every
			// bind.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.item_friend_rank, null);
			}
			// The number shown is position + 1 within whichever array backs this adapter, and
			// fields are read with optString, so a missing key shows as empty text.
			JSONObject item = items.optJSONObject(position);
			((TextView) convertView.findViewById(R.id.tv_friend_rank_index)).setText(String.valueOf(position + 1));
			((TextView) convertView.findViewById(R.id.tv_friend_rank_name)).setText(item.optString("c_name"));
			((TextView) convertView.findViewById(R.id.tv_friend_rank_steps)).setText(getString(R.string.friend_record_steps, item.optString("c_step")));
			((TextView) convertView.findViewById(R.id.tv_friend_rank_likes)).setText(getString(R.string.friend_rank_likes, item.optString("c_like_times")));
			ImageView head = (ImageView) convertView.findViewById(R.id.ci_friend_rank_head);
			// The default head is set before the load starts, so a recycled row does not keep the
			// previous friend's picture while the new one loads.
			head.setImageResource(R.drawable.friend_head_default);
			bitmapUtils.display(head, item.optString("c_head"));
			return convertView;
		}
	}
}
