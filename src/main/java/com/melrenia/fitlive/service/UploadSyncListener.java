package com.melrenia.fitlive.service;

import android.content.Context;

import org.json.JSONObject;

import com.melrenia.fitlive.network.BaseRequest;

/**
 * On a "1" result, stores uploadJson and then starts the bad-sleep upload; errors are ignored.
 */
class UploadSyncListener extends BaseRequest {
	final BleService service;

	UploadSyncListener(BleService service, Context context, com.android.volley.s.b_2 listener,
			com.android.volley.s.a_2 errorListener) {
		super(context, listener, errorListener);
		this.service = service;
	}

	@Override
	public void onErrorResponse(com.android.volley.x error) {

	}

	@Override
	public void onResponse(JSONObject localJSONObject) {
		System.out.println("ble 得到  上传数据到后台 = result  = " + localJSONObject.toString());
		if(localJSONObject.optString("result").equals("1")){
			// Stored before uploadBadSleep, so the saved copy reflects the upload that succeeded.
			service.settings.store(service.uploadJson.toString());
			System.out.println("ble 得到  上传数据到后台 = 成功");
			service.uploadBadSleep();
		}
		
	}
}
