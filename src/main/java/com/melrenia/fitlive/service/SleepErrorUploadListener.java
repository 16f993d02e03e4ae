/*
 * Handles the reply to a bad-sleep upload. When the result is "1" it stores sleepUploadJson
 * through settings.storeBadSleep. On any reply or error it then clears badSleepData.
 */
package com.melrenia.fitlive.service;

import android.content.Context;

import org.json.JSONObject;

import com.melrenia.fitlive.net.BaseRequest;

class SleepErrorUploadListener extends BaseRequest {
	final BleService service;

	SleepErrorUploadListener(BleService service, Context paramContext, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(paramContext, listener, errorListener);
		this.service = service;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		// badSleepData is reset on error as well as after a reply.
		service.badSleepData = null;
	}

	@Override
	public void onResponse(JSONObject localJSONObject) {
		System.out.println("ble 错误睡眠 上传数据到后台 = result  = " + localJSONObject.toString());
		// optString returns an empty string for a missing result, so such a reply skips the store
		// but still clears badSleepData below.
		if (localJSONObject.optString("result").equals("1")) {
			service.settings.storeBadSleep(service.sleepUploadJson.toString());
			System.out.println("ble 错误睡眠  上传数据到后台 = 成功");
		}
		service.badSleepData = null;
	}
}
