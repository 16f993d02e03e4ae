/*
 * Volley callback for the pending friend-request list that NewFriendActivity.loadFriendList posts.
 * It hides the loading indicator before anything else. On a result of "1" it raises
 * BaseApplication.debugEnabled and passes the whole response to showFriendList. Any other result
 * is only logged. A network error shows the retry toast and also hides loading.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class AcceptFriendCallback extends BaseRequest
{
	final NewFriendActivity activity;
	
	AcceptFriendCallback(NewFriendActivity activity,
                         Context context,
                         Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener)
	{
		super(context, listener, errorListener);
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		activity.hideLoading();
		LogUtils.d("NewFriend",response.toString());
		System.out.println("接受好友 = " + response.toString());
		// optString returns "" when the key is absent, so a missing result counts as failure; only
		// the exact string "1" counts as success.
		String result = response.optString("result");
		if ("1".equals(result))
		{
			System.out.println("添加好友 成功");
			BaseApplication.debugEnabled = true;
            // showFriendList appends to friendAdapter, so this relies on loadFriendList having
            // cleared the adapter before posting.
            activity.showFriendList(response);
		}
		else
		{
			System.out.println("添加好友 失败");
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
		LogUtils.d("NewFriend", "error");
		System.out.println("添加好友 错误");

		activity.hideLoading();
	}
}
