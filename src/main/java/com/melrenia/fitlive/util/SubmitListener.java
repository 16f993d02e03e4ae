/*
 * Logs the outcome of a submission under ServerUtils.TAG. A "1" in the reply's "result" field is
 * success, and any other value or a missing field is failure. A Volley error gets its own
 * server-error message.
 */
package com.melrenia.fitlive.util;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

final class SubmitListener extends BaseRequest
{

	SubmitListener(Context context,
			com.android.volley.Response.Listener responseListener,
			com.android.volley.Response.ErrorListener errorListener)
	{
		super(context, responseListener, errorListener);
	}

	@Override
	public void onResponse(JSONObject response)
	{
		String result = response.optString("result");
		if ("1".equals(result))
		{
			LogUtils.log(ServerUtils.TAG, "提交成功");
		}
		else
		{
			// 失败
			LogUtils.log(ServerUtils.TAG, "提交失败");
		}

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		LogUtils.log(ServerUtils.TAG, "提交时服务器错误");
	}
}
