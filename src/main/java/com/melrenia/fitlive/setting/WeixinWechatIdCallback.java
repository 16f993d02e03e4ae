/*
 * Handles the WeChat ID reply by logging it and passing it to bindWechatId on the activity,
 * together with the MAC address captured when the listener was created.
 */
package com.melrenia.fitlive.setting;

import com.android.volley.Response;
import com.melrenia.fitlive.util.LogUtils;

class WeixinWechatIdCallback implements Response.Listener<String> {

    final WeixinActivity activity;
    final String macAddress;

    WeixinWechatIdCallback(WeixinActivity weixinactivity, String s) {
        activity = weixinactivity;
        macAddress = s;
    }

    @Override
    public void onResponse(String s) {
        LogUtils.d("FeedBackActivity", (new StringBuilder("注册MAC 获取微信ID: 下发 = ")).append(s).toString());
        activity.bindWechatId(macAddress, s);
    }
}
