package com.melrenia.fitlive.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melrenia.fitlive.application.BaseApplication;

import org.json.JSONObject;

/** Posts a JSON body to the backend through the application's Volley queue. */
public class HttpClient {

    public static void post(Context context, String url, String tag, JSONObject body, BaseRequest callback) {
        // The same callback is passed twice because it serves as both the success and the error
        // listener.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body, callback, callback);
        // With the tag, callers can cancel pending requests through RequestQueue.cancelAll(tag).
        request.setTag(tag);
        BaseApplication.getRequestQueue().add(request);
    }
}
