/*
 * Handles the reply to a friend request sent from a contact row. The sender passes the shared item
 * list, the row's position and its view holder when the request is built, and onResponse writes
 * the result back through them.
 */
package com.melrenia.fitlive.friend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.ItemFriendAdd;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.List;

import org.json.JSONObject;

//发送好友请求 (aF)
class FollowFriendListener extends BaseRequest
{
	final Activity activity;
	/**
	 * This is the caller's own list, so the state written here is what the adapter reads when it
	 * rebinds the row.
	 */
	final List<ItemFriendAdd> items;
	/**
	 * Fixed when the request is sent; indexes items.
	 */
	final int position;
	final AddAndSearchActivity.SearchResultHolder viewHolder;

	FollowFriendListener(Activity activity,
                         Context context,
                         Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener,
                         List<ItemFriendAdd> items,
                         int position,
                         AddAndSearchActivity.SearchResultHolder viewHolder)
	{
		super(context, listener, errorListener);
		this.activity = activity;
		this.items = items;
		this.position = position;
		this.viewHolder = viewHolder;
	}

	/**
	 * On "1" the row shows the request as sent and its item keeps state "3", so a rebound row
	 * stays the same. Other results leave the row as it is.
	 */
	@Override
	public void onResponse(JSONObject response)
	{
		LogUtils.d("添加好友---------------", response.toString());
		if ("1".equals(response.optString("result")))
		{
			viewHolder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
			viewHolder.statusText.setText(R.string.already_issued);
			viewHolder.statusText.setTextColor(Color.WHITE);
			// State "3" also makes later taps on this row do nothing, because the row's click
			// handler sends only for "0".
			items.get(position).c_rq_state = "3";
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// A failure only shows a toast; the item keeps state "0", so the row can be tapped again.
		ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
		LogUtils.d("添加好友---------------", "失败");
	}
}
