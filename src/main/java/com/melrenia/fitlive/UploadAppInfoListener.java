/*
 * After the app-info upload, a result of "1" stores the upload info locally and prints the reply;
 * other results and errors store nothing.
 */
package com.melrenia.fitlive;

import android.content.Context;

import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

class UploadAppInfoListener extends BaseRequest {
    final HomeActivity activity;

    UploadAppInfoListener(HomeActivity activity, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {

        String result = response.optString("result");
        if (result.equals("1")) {
            // Saves the activity's uploadInfo as text, not the server reply.
            activity.localStore.saveAppInfo(activity.uploadInfo.toString());
            System.out.println("上传APP信息到后台 = result  = " + response.toString());
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {

    }
}
