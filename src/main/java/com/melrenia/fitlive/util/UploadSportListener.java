/*
 * Logs whether uploading sport data succeeded, under the "sport------------" tag. A "result" of
 * "1" is success; any other value, a missing field or a Volley error all log the same failure
 * message.
 */
package com.melrenia.fitlive.util;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

final class UploadSportListener extends BaseRequest
{

	UploadSportListener(Context context,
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
			LogUtils.log("sport------------", "上传数据成功");
		}
		else
		{
			// 失败
			LogUtils.log("sport------------", "上传数据失败");
		}

	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error)
	{
		LogUtils.log("sport------------", "上传数据失败");
	}
}
