/*
 * Sends user feedback through the BaseRequest network layer and handles the JSON reply. A "result"
 * of "1" shows the conmit_ok toast and closes the feedback screen through activityHelper. Any
 * other reply shows conmit_defeat, and a transport error asks the user to try again.
 */
package com.melrenia.fitlive.setting;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

class FeedbackRequest extends BaseRequest {
    final FeedBackActivity activity;
    FeedbackRequest(FeedBackActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString returns an empty string when "result" is absent, so a reply without that key
        // counts as a failure and the screen stays open.
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.conmit_ok, Toast.LENGTH_SHORT).show();
            activity.activityHelper.finishActivity(activity);
        } else
            Toast.makeText(context, R.string.conmit_defeat, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
