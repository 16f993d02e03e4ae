/*
 * Ends the activity's loading state when the device registration request fails, so the screen does
 * not stay busy, and logs the failure.
 */
package com.melrenia.fitlive.setting;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.util.LogUtils;

class WeixinRegisterDeviceErrorListener implements Response.ErrorListener {

    final WeixinActivity activity;

    WeixinRegisterDeviceErrorListener(WeixinActivity weixinactivity) {
        activity = weixinactivity;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.setLoading(false);
        LogUtils.d("FeedBackActivity", "注册MAC 注册设备:error = ");
    }
}
