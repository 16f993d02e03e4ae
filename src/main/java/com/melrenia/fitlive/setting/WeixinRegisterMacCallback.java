/*
 * Handles the reply to the MAC registration request. A result of "1" passes the reply's data
 * string to WeixinActivity.fetchWechatId to continue the chain. Any other result, or a network
 * error, ends the activity's loading state and stops there.
 */
package com.melrenia.fitlive.setting;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class WeixinRegisterMacCallback extends BaseRequest {

    final WeixinActivity activity;

    WeixinRegisterMacCallback(WeixinActivity weixinactivity, Context context,
            Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        activity = weixinactivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.d("FeedBackActivity", (new StringBuilder("注册MAC 获取Token: regMacObject 下发 = ")).append(response.toString()).toString());
        if ("1".equals(response.optString("result"))) {
            LogUtils.d("FeedBackActivity", "注册MAC 获取Token:true");
            // The data field is read with optString, so a missing field passes an empty string
            // instead of throwing.
            WeixinActivity.fetchWechatId(activity, response.optString("data"));
        } else {
            activity.setLoading(false);
            LogUtils.d("FeedBackActivity", "注册MAC 获取Token:false");
        }
    }

    @Override
    public void onErrorResponse(VolleyError errorVolley) {
        activity.setLoading(false);
        LogUtils.d("FeedBackActivity", "注册MAC 获取Token:error");
    }
}
