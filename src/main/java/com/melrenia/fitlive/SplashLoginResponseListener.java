/*
 * Logs the splash login reply and whether its result was "1". Success, failure and network errors
 * alike change no state or screen here.
 */
package com.melrenia.fitlive;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class SplashLoginResponseListener extends BaseRequest {
    final SplashActivity activity;

    SplashLoginResponseListener(SplashActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        LogUtils.log("SplashActivity", response.toString());
        String result = response.optString("result");
        // Putting the literal first keeps the comparison null-safe, and optString already returns
        // an empty string for a missing key.
        if ("1".equals(result)) {
            LogUtils.log("SplashActivity", "success");
        } else {
            LogUtils.log("SplashActivity", "failed");
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        LogUtils.log("SplashActivity", "error");
    }
}
