package com.melrenia.fitlive.friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.bean.ItemFriendAdd;
import com.melrenia.fitlive.health.NewFriendModel;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAndSearchActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "AddAndSearchActivity";

	private TextView titleText;

	private LinearLayout addFromContactLayout;

	private TextView addFromContactText;

	private TextView addFromSinaText;

	private TextView addFromQqText;

	private TextView addFromWechatText;

	private ImageView searchCancelIcon;

	private RelativeLayout acceptFriendsLayout;

	private LinearLayout addNewFromContactLayout;

	private TextView addNewFromContactText;

	private TextView acceptFriendsText;

	LinearLayout emptyDataLayout;

	private TextView addFriendSizeText;

	private LinearLayout platformLayout;

	/** 好友搜索的关键词输入框 **/
	EditText friendSearchEdit;

	private AppManager activityManager;

	EditText addSearchEdit;

	Context context;

	/** 好友搜索结果显示列表 **/
	ListView searchListView;

	/** 点击事件请求参数 **/
	private JSONObject friendRequest;

	/** 点击事件请求参数 **/
	private JSONObject checkRequest;

	/** 请求好友的个数 **/
	private JSONObject friendCountRequest;

	/** 搜索好友的请求参数 **/
	private JSONObject searchRequest;

	/** 用户id **/
	private String userId;

	static Handler handler;

	LinearLayout progressBar;

	List<ItemFriendAdd> friendList = new ArrayList<ItemFriendAdd>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_search_friend);
		activityManager = AppManager.getInstance();
		activityManager.addActivity(AddAndSearchActivity.this);
		context = this;
		userId = PrefsUtil.getString(context, "uid", "");
		Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		dialog.setContentView(R.layout.popup_waitdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		handler = new AddAndSearchHandler(this);
		initViews();
		initListeners();
	}

	private void initViews() {
		addFriendSizeText = (TextView) findViewById(R.id.add_friend_size);
		progressBar = (LinearLayout) findViewById(R.id.progress_bar);
		friendSearchEdit = (EditText) findViewById(R.id.edit_friend_search);
		addSearchEdit = (EditText) findViewById(R.id.add_edit_search);
		searchListView = (ListView) findViewById(R.id.lv_search_listview);
		emptyDataLayout = (LinearLayout) findViewById(R.id.ll_null_data_seek_friend);
		searchCancelIcon = (ImageView) findViewById(R.id.iv_search_cancel);
		addFromContactText = (TextView) findViewById(R.id.tv_add_from_contact);
		addFromContactLayout = (LinearLayout) findViewById(R.id.lin_add_from_contact);
		addFromSinaText = (TextView) findViewById(R.id.tv_add_from_sina);
		addFromQqText = (TextView) findViewById(R.id.tv_add_from_qq);
		addFromWechatText = (TextView) findViewById(R.id.tv_add_from_wechat);
		addNewFromContactText = (TextView) findViewById(R.id.tv_add_new_from_contact);
		addNewFromContactLayout = (LinearLayout) findViewById(R.id.lin_add_new_from_contact);
		platformLayout = (LinearLayout) findViewById(R.id.ll_add_seartch_platform);
		searchCancelIcon.setOnClickListener(this);
		addFromContactLayout.setOnClickListener(this);
		addFromSinaText.setOnClickListener(this);
		addFromQqText.setOnClickListener(this);
		addFromWechatText.setOnClickListener(this);
		addNewFromContactText.setOnClickListener(this);
		addNewFromContactLayout.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.public_head_title);
		titleText.setText(getString(R.string.title_add_friend));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		acceptFriendsLayout = (RelativeLayout) findViewById(R.id.public_accept_friends_relat);
		acceptFriendsLayout.setOnClickListener(this);
		acceptFriendsText = (TextView) findViewById(R.id.public_accept_friends_text);
	}

	private void initListeners() {
		friendSearchEdit.setOnEditorActionListener(new KeywordSearchEditorListener(this));
		addSearchEdit.setOnEditorActionListener(new NameSearchEditorListener(this));
	}

	/**
	 * 获取添加好友的数量
	 */
	private void loadFriendCount() {
		String requestString = "{c:\"ctl000003\",m:\"gFRL\",data:{c_des_uid:\"" + userId + "\"}}";
		try {
			friendCountRequest = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("添加好友  = " + friendCountRequest.toString());
		HttpClient.post(AddAndSearchActivity.this, ServerUtils.SERVER_URL, TAG, friendCountRequest, new AddFriendResultCallback(AddAndSearchActivity.this, AddAndSearchActivity.this, BaseRequest.listener, BaseRequest.errorListener));

	}

	/**
	 * 按关键词搜索用户
	 */
	void searchFriend(String key) {
		String requestString = "{c:\"ctl000001\",m:\"gUBK\",data:{c_uid:\"" + userId + "\",c_key:" + JSONObject.quote(key)
				+ "}}";
		try {
			searchRequest = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL, TAG, searchRequest, new SearchFriendCallback(AddAndSearchActivity.this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	private void checkFriendRelation(String friendId, List<ItemFriendAdd> list, int position, SearchResultHolder relativeHolder) {
		String requestString = "{c:\"ctl000003\",m:\"aFN\",data:{c_src_uid:\"" + userId + "\",c_des_uid:\""
				+ friendId + "\"}}";
		try {
			friendRequest = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL, TAG, friendRequest, new FollowFriendCallback(AddAndSearchActivity.this, context, BaseRequest.listener, BaseRequest.errorListener,
				relativeHolder, list, position));
	}

	private void queryFriendRelation(String friendId, List<ItemFriendAdd> list, int position, SearchResultHolder holder) {
		String requestString = "{c:\"ctl000003\",m:\"dFBU\",data:{c_src_uid:\"" + userId + "\",c_des_uid:\""
				+ friendId + "\"}}";
		try {
			checkRequest = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL, TAG, checkRequest, new UnfollowFriendCallback(AddAndSearchActivity.this, context, BaseRequest.listener, BaseRequest.errorListener,
				holder));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.public_head_back:// 返回
			activityManager.finishActivity(this);
			break;
		case R.id.iv_search_cancel:// 取消搜索
			platformLayout.setVisibility(View.VISIBLE);
			addFromContactText.setVisibility(View.VISIBLE);
			addFromContactLayout.setVisibility(View.VISIBLE);
			searchCancelIcon.setVisibility(View.GONE);
			emptyDataLayout.setVisibility(View.GONE);
			searchListView.setVisibility(View.GONE);
			friendSearchEdit.getText().clear();
			addSearchEdit.getText().clear();
			break;

		case R.id.lin_add_from_contact:// 从通讯录中添加
			showContactDialog(this);
			break;
		case R.id.public_accept_friends_relat:// 接受好友的请求
			startActivity(new Intent(context, NewFriendActivity.class));
			break;
		case R.id.lin_add_new_from_contact:
			startActivity(new Intent(context, NewFriendActivity.class));
			break;
		case R.id.tv_add_new_from_contact:
			startActivity(new Intent(context, NewFriendActivity.class));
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

	/**
	 * 添加好友的结果接收的回掉函数
	 * 
	 * @param result
	 */
	public void pushAddFrientResult(JSONObject result) {
		updateFriendCount(result);
	}

	/**
	 * 更新添加好友的界面显示
	 * 
	 * @param result
	 */
	private void updateFriendCount(JSONObject result) {
		System.out.println("添加好友 result  = " + result);
		int count = NewFriendModel.countNewFriends(result);
		if (count == 0) {
			addFriendSizeText.setVisibility(View.GONE);
			acceptFriendsLayout.setVisibility(View.GONE);
			acceptFriendsText.setVisibility(View.GONE);
		} else if (count >= 1) {
			addFriendSizeText.setVisibility(View.VISIBLE);
			addFriendSizeText.setText(String.valueOf(count));
			acceptFriendsLayout.setVisibility(View.VISIBLE);
			acceptFriendsText.setVisibility(View.VISIBLE);
			acceptFriendsText.setText(String.valueOf(count));
		}
		System.out.println("添加好友 数量 = " + count);
	}

	@Override
	public void onResume() {
		loadFriendCount();
		super.onResume();
	}

	/**
	 * 搜索结果adapter
	 */
	class SearchResultAdapter extends BaseAdapter {
		/** 显示的列 **/
		private List<ItemFriendAdd> results;

		public SearchResultAdapter(List<ItemFriendAdd> pResult) {
			super();
			this.results = pResult;
		}

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchResultHolder holder;

			if (convertView == null) {
				holder = new SearchResultHolder();
				convertView = View.inflate(context, R.layout.add_search_friend_result_item, null);
				holder.headImage = (ImageView) convertView.findViewById(R.id.ci_search_friend_head);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_search_friend_name);
				holder.statusLayout = (RelativeLayout) convertView.findViewById(R.id.rl_search_friend_status);
				holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_search_friend_status);
				holder.statusText = (TextView) convertView.findViewById(R.id.tv_search_friend_status);
				convertView.setTag(holder);
			} else {
				holder = (SearchResultHolder) convertView.getTag();
			}
			holder.nameText.setText(results.get(position).c_name);
			if (!TextUtils.isEmpty(results.get(position).c_head)) {
				BitmapUtils utils = new BitmapUtils(context);
				utils.display(holder.headImage, results.get(position).c_head);
			}
			// 在这里要动态的显示后面
			System.out.println("搜索好友 = state = " + results.get(position).c_name + "  name = " + results.get(position).c_rq_state);
			if (results.get(position).c_rq_state.equals("0")) {// 代表不是好友
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
				holder.statusText.setText(R.string.add);
				holder.statusText.setTextColor(Color.BLACK);
			} else if (results.get(position).c_rq_state.equals("1")) {// 代表是好友
				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
				holder.statusText.setText(R.string.already_added);
				holder.statusText.setTextColor(Color.WHITE);
			} else if (results.get(position).c_rq_state.equals("2")) {// 代表未处理好友

				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
				holder.statusText.setText(R.string.pending_treatment);
				holder.statusText.setTextColor(Color.WHITE);
			} else if (results.get(position).c_rq_state.equals("3")) {// 代表已发出邀请

				holder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
				holder.statusText.setText(R.string.already_issued);
				holder.statusText.setTextColor(Color.WHITE);
			}
			holder.statusLayout.setOnClickListener(new SearchResultClickListener(holder, position, results));

			return convertView;
		}

	}

	/**
	 * 添加发送请求的点击事件
	 * 
	 */
	private class SearchResultClickListener implements View.OnClickListener {

		private int position;

		private List<ItemFriendAdd> list;

		private SearchResultHolder holder;

		public SearchResultClickListener(SearchResultHolder holder, int position, List<ItemFriendAdd> list) {
			super();
			this.position = position;
			this.list = list;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			if (list.get(position).c_rq_state.equals("0")) {// 没有关系时发送好友请求
				System.out.println("搜索好友 你点击到我了111 = 状态 = " + list.get(position).c_rq_state);
				sendFriendRequest(list.get(position).c_uid, list, position, holder);

			} else {// 如果有关系的话就什么都不做
				System.out.println("搜索好友 你点击到我了222 = 状态 = " + list.get(position).c_rq_state);

			}
		}
	}

	static class SearchResultHolder {
		ImageView headImage;

		TextView nameText;

		RelativeLayout statusLayout;

		ImageView statusImage;

		TextView statusText;

	}

	/**
	 * @param friendId
	 * @param list
	 *            邀请好友数据
	 * @param position
	 */
	private void sendFriendRequest(String friendId, List<ItemFriendAdd> list, int position, SearchResultHolder holder) {
		String requestString = "{c:\"ctl000003\",m:\"aF\",data:{c_src_uid:\"" + userId + "\",c_des_uid:\""
				+ friendId + "\",c_message:\"" + getString(R.string.new_friend_tip) + "\"}}";
		System.out.println("添加好友03 = uid " + userId);
		System.out.println("添加好友03 = des_uid " + friendId);
		try {
			friendRequest = new JSONObject(requestString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL, TAG, friendRequest, new FollowFriendListener(AddAndSearchActivity.this, context, BaseRequest.listener,
				BaseRequest.errorListener, list, position, holder));
	}

	/**
	 * 显示通讯录授权提示框
	 * 
	 * @param context
	 */
	void showContactDialog(Context context) {
		@SuppressWarnings("deprecation")
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getString(R.string.dialog_prompt)).setMessage(getString(R.string.alow_contact))
				.setPositiveButton(getString(R.string.alow), new ContactFriendDialogListener(AddAndSearchActivity.this))
				.setNegativeButton(getString(R.string.refuse), new AddFriendDialogListener(AddAndSearchActivity.this));
		builder.show();
	}
}
