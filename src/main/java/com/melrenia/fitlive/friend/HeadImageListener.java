package com.melrenia.fitlive.friend;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

/**
 * Reply of gHU (a user's avatar): {result:"1", data:{c_head:url}}. On "1" the avatar is loaded
 * into the row's icon; otherwise the icon keeps its default image.
 */
class HeadImageListener extends BaseRequest
{
	final ChatActivity activity;
	final ImageView iconView;

	HeadImageListener(ChatActivity activity,
                      Context context,
                      Response.Listener<JSONObject> listener,
                      Response.ErrorListener errorListener,
                      ImageView iconView)
	{
		super(context, listener, errorListener);
		this.activity = activity;
		this.iconView = iconView;
	}

	@Override
	public void onResponse(JSONObject response)
	{
		// Both checks are needed: optJSONObject returns null when data is absent, and the next
		// line would then throw.
		if ("1".equals(response.optString("result")) && response.optJSONObject("data") != null)
		{
			// c_head falls back to "" when it is missing from data.
			activity.bitmapUtils.display(iconView, response.optJSONObject("data").optString("c_head"));
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		// A failure is only logged; the icon keeps the image it already shows.
		LogUtils.d("ChatActivity", "获取头像失败");
	}
}
