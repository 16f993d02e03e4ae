/*
 * Handles the reply to the main data upload. When the result is "1" it stores uploadJson through
 * settings.store, then starts the bad-sleep upload with uploadBadSleep. Errors and other results
 * change nothing.
 */
package com.melrenia.fitlive.service;

import android.content.Context;

import org.json.JSONObject;

import com.melrenia.fitlive.net.BaseRequest;

class UploadSyncListener extends BaseRequest {
	final BleService service;

	UploadSyncListener(BleService service, Context context, com.android.volley.Response.Listener listener,
			com.android.volley.Response.ErrorListener errorListener) {
		super(context, listener, errorListener);
		this.service = service;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {

	}

	@Override
	public void onResponse(JSONObject localJSONObject) {
		System.out.println("ble 得到  上传数据到后台 = result  = " + localJSONObject.toString());
		// optString returns an empty string for a missing result. So the bad-sleep upload is
		// chained only after this upload succeeds.
		if(localJSONObject.optString("result").equals("1")){
			service.settings.store(service.uploadJson.toString());
			System.out.println("ble 得到  上传数据到后台 = 成功");
			service.uploadBadSleep();
		}
		
	}
}
