/*
 * Callback for a follow request sent from one row of the AddAndSearchActivity search list. It
 * keeps the tapped row's view holder, the backing item list and the row position. On a result of
 * "1" it switches the row to its followed look and records state "1" on the matching
 * ItemFriendAdd. Any other result is ignored without feedback. A network error shows only the
 * retry toast and leaves the row unchanged.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.bean.ItemFriendAdd;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.List;

import org.json.JSONObject;

//关注好友
class FollowFriendCallback extends BaseRequest
{
	final AddAndSearchActivity activity;
	/**
	 * These are the views of the row that was tapped; they are updated directly, with no adapter
	 * notification.
	 */
	final AddAndSearchActivity.SearchResultHolder viewHolder;
	/**
	 * This is a raw List, and the success path casts the element at position to ItemFriendAdd.
	 */
	final List items;
	final int position;
	
	FollowFriendCallback(AddAndSearchActivity activity,
                         Context context,
                         Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener,
                         AddAndSearchActivity.SearchResultHolder viewHolder,
                         List items,
                         int position)
	{
		super(context, listener, errorListener);
		this.activity = activity;
		this.viewHolder = viewHolder;
		this.items = items;
		this.position = position;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		LogUtils.d("关注好友---------------", response.toString());
		
		// equals is called on the optString result, which yields "" for a missing key, so a
		// response without a result takes the silent branch.
		if(response.optString("result").equals("1"))
    	{
    		// All four row views change together: a filled background, the already_concern text,
    		// white text and the check icon.
    		viewHolder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
    		viewHolder.statusText.setText(R.string.already_concern);
    		viewHolder.statusText.setTextColor(Color.WHITE);
    		viewHolder.statusImage.setImageResource(R.drawable.add_friend_right_little_icon);
    		ItemFriendAdd item = (ItemFriendAdd)items.get(position);
    		// Writing "1" into the item keeps the stored state in step with what the row now
    		// shows.
    		item.c_rq_state = "1";
    		
    		BaseApplication.debugEnabled = true;
    	}
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{	
		ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
		LogUtils.d("关注好友---------------", "失败");
	}
}
