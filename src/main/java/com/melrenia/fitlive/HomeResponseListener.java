/*
 * Forwards a successful upload reply to HomeActivity.onUploadResult; other results and network
 * errors are dropped without any message.
 */
package com.melrenia.fitlive;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

class HomeResponseListener extends BaseRequest {
    final HomeActivity activity;

    HomeResponseListener(HomeActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {

        // A missing "result" gives an empty string from optString, which falls through like any
        // other non-"1" value.
        String result = response.optString("result");
        if (result.equals("1")) {
            activity.onUploadResult(response);
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
    }
}
