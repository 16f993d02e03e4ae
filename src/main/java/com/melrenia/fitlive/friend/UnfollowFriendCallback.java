/*
 * Callback for an unfollow request from a row of the AddAndSearchActivity search list. It maps the
 * server's result code onto the row's status look. "0" shows the unfilled background with the add
 * text in black. "1" shows the filled background with already_added in white. "2" and "3" show the
 * new-style background in white, with pending_treatment or already_issued. Any other code leaves
 * the row unchanged, and the item list is not touched. A network error only shows the retry toast.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.graphics.Color;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

//取消关注(解除好友)
class UnfollowFriendCallback extends BaseRequest
{
	final AddAndSearchActivity activity;
	/**
	 * The tapped row's views, changed directly from the result code.
	 */
	final AddAndSearchActivity.SearchResultHolder viewHolder;
	UnfollowFriendCallback(AddAndSearchActivity activity,
                           Context context,
                           Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener,
                           AddAndSearchActivity.SearchResultHolder viewHolder)
	{
		super(context, listener, errorListener);
		this.activity = activity;
		this.viewHolder = viewHolder;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		LogUtils.d("取消关注---------------", response.toString());
		
		// The codes are compared one after another as strings; a missing result gives "", so no
		// branch matches.
		if(response.optString("result").equals("0"))
    	{
    		// "0" returns the row to the unfilled add state, the reverse of the follow callback's
    		// success look.
    		viewHolder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_empty);
    		viewHolder.statusText.setText(R.string.add);
    		viewHolder.statusText.setTextColor(Color.BLACK);
    	}
		else if(response.optString("result").equals("1"))
    	{
    		// Unlike the follow callback, this branch changes no status icon.
    		viewHolder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_full);
    		viewHolder.statusText.setText(R.string.already_added);
    		viewHolder.statusText.setTextColor(Color.WHITE);
    	}
		else if(response.optString("result").equals("2"))
    	{
    		// Codes "2" and "3" share a background and differ only in the label text.
    		viewHolder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
    		viewHolder.statusText.setText(R.string.pending_treatment);
    		viewHolder.statusText.setTextColor(Color.WHITE);
    	}
		else if(response.optString("result").equals("3"))
    	{
    		viewHolder.statusLayout.setBackgroundResource(R.drawable.black_little_corner_new);
    		viewHolder.statusText.setText(R.string.already_issued);
    		viewHolder.statusText.setTextColor(Color.WHITE);
    	}
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{	
		ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
		LogUtils.d("取消关注---------------", "失败");
	}
}
