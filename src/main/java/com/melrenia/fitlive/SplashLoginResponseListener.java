package com.melrenia.fitlive;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class SplashLoginResponseListener extends BaseRequest {
    final SplashActivity activity;

    SplashLoginResponseListener(SplashActivity activity, Context context, com.android.volley.s.b_2 listener, com.android.volley.s.a_2 errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.log("SplashActivity", response.toString());
        String result = response.optString("result");
        if ("1".equals(result)) {
            LogUtils.log("SplashActivity", "success");
        } else {
            LogUtils.log("SplashActivity", "failed");
        }
    }

    @Override
    public void onFailure(com.android.volley.x error) {
        LogUtils.log("SplashActivity", "error");
    }
}
