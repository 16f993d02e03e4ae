/*
 * Receives the device registration reply, logs it, and passes the JSON object with the activity to
 * WeixinActivity.registerDevice, which does the remaining work.
 */
package com.melrenia.fitlive.setting;

import com.android.volley.Response;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class WeixinRegisterDeviceCallback implements Response.Listener<JSONObject> {

    final WeixinActivity activity;

    WeixinRegisterDeviceCallback(WeixinActivity weixinactivity) {
        activity = weixinactivity;
    }

    @Override
    public void onResponse(JSONObject obj) {
        LogUtils.d("FeedBackActivity", (new StringBuilder("注册MAC 注册设备: 下发 = ")).append(obj.toString()).toString());
        WeixinActivity.registerDevice(activity, obj);
    }
}
