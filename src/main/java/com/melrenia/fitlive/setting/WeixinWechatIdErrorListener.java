/*
 * Ends the activity's loading state when the WeChat ID request fails and logs the failure, so
 * bindWechatId is not reached on this path.
 */
package com.melrenia.fitlive.setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.util.LogUtils;

class WeixinWechatIdErrorListener implements Response.ErrorListener {

    final WeixinActivity activity;

    WeixinWechatIdErrorListener(WeixinActivity weixinactivity) {
        activity = weixinactivity;
    }

    @Override
    public void onErrorResponse(VolleyError errorVolley) {
        activity.setLoading(false);
        LogUtils.d("FeedBackActivity", "注册MAC 获取微信ID:error = ");
    }
}
