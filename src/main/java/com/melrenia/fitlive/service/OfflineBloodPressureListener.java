/*
 * Handles the server reply to an offline blood pressure upload by logging only. An error logs a
 * fixed line. A reply is logged in full, then reported as success when its result field is "1" and
 * as failure otherwise.
 */
package com.melrenia.fitlive.service;

import android.content.Context;

import org.json.JSONObject;

import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

class OfflineBloodPressureListener extends BaseRequest {
	final BleService service;

	OfflineBloodPressureListener(BleService service, Context paramContext, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(paramContext, listener, errorListener);
		this.service = service;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		LogUtils.log("BleService", "error");
		System.out.println("离线血压 健康 = 后台错误");
	}

	@Override
	public void onResponse(JSONObject localJSONObject) {
		LogUtils.log("BleService", localJSONObject.toString());
		// optString gives an empty string when result is missing, so such a reply is logged as
		// failure.
		if("1".equals(localJSONObject.optString("result")))
			System.out.println("离线血压 健康 = 后台返回成功！");
		else {
			System.out.println("离线血压 健康 = 后台返回失败");
		}

	}
}
