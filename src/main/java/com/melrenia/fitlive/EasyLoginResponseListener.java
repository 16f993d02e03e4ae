/*
 * Handles the easy-login server reply. A result of "1" hands the JSON to EasyLoginActivity. Any
 * other result, or a network error, hides the wait dialog and shows a toast.
 */
package com.melrenia.fitlive;

import android.content.Context;
import android.widget.Toast;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

class EasyLoginResponseListener extends BaseRequest {
    final EasyLoginActivity activity;

    EasyLoginResponseListener(EasyLoginActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // optString yields an empty string when the key is missing, so equals never sees null and
        // a missing result counts as a failure.
        String result = response.optString("result");
        if (result.equals("1")) {//登录成功
            activity.handleLoginResponse(response);
        } else {
            activity.userInfoManager.hide();
            Toast.makeText(context, R.string.login_defeat, Toast.LENGTH_SHORT).show();  //登录失败
        }

    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        activity.userInfoManager.hide();
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();  //网络不太好，请重新尝试一次
    }
}
