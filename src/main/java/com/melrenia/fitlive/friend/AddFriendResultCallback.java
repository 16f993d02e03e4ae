/*
 * Volley callback for a friend request made from AddAndSearchActivity. The activity's progress bar
 * is hidden on every path. On a result of "1" the response goes to updateFriendCount; any other
 * result is only logged. A network error shows the retry toast.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class AddFriendResultCallback extends BaseRequest
{
	final AddAndSearchActivity activity;
	AddFriendResultCallback(AddAndSearchActivity activity,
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
		// The bar is hidden before the result is checked, so both outcomes clear it; the error
		// path hides it separately.
		activity.progressBar.setVisibility(View.GONE);
		LogUtils.d("AddAndSearchActivity",response.toString());
		String result = response.optString("result");
		if ("1".equals(result))
		{
			System.out.println("添加好友 成功");
			activity.updateFriendCount(response);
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
		LogUtils.d("AddAndSearchActivity","error");
		System.out.println("添加好友 错误");
		activity.progressBar.setVisibility(View.GONE);
	}
}
