package com.melrenia.fitlive.util;

import android.content.Context;

import com.melrenia.fitlive.http.BaseRequest;

import org.json.JSONObject;

final class SubmitListener extends BaseRequest
{

	SubmitListener(Context context,
			com.android.volley.s.b_2 responseListener,
			com.android.volley.s.a_2 errorListener)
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
	public void onErrorResponse(com.android.volley.x error)
	{
		LogUtils.log(ServerUtils.TAG, "提交时服务器错误");
	}
}
