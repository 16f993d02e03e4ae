/*
 * Logs whether the server accepted a request to send an SMS after an abnormal post-exercise heart
 * rate. A "result" of "1" counts as success; any other value, or a network error, is logged as
 * failure.
 */
package com.melrenia.fitlive.util;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

final class HeartRateSmsListener extends BaseRequest
{

	HeartRateSmsListener(Context context,
			com.android.volley.Response.Listener responseListener,
			com.android.volley.Response.ErrorListener errorListener)
	{
		super(context, responseListener, errorListener);
	}

	@Override
	public void onResponse(JSONObject response)
	{
		// optString returns an empty string when "result" is missing, so an absent field is logged
		// as a failure.
		String result = response.optString("result");
		if ("1".equals(result))
		{
			LogUtils.log(ServerUtils.TAG, "运动后的心率异常，发送短信成功");
		}
		else
		{
			// 失败
			LogUtils.log(ServerUtils.TAG, "运动后的心率异常，发送短信失败");
		}

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		LogUtils.log(ServerUtils.TAG, "运动后的心率异常，发送短信失败");
	}
}
