/*
 * Receives the first-page blood history reply for BloodHistoryActivity. The refresh is ended
 * before the body is examined. A result of "1" then passes the whole JSON to showHistory, while
 * any other result or a network error calls setEmptyState with 2.
 */
package com.melrenia.fitlive.healthy.blood;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class BloodHistoryFetchCallback extends BaseRequest {
    final BloodHistoryActivity activity;

    BloodHistoryFetchCallback(BloodHistoryActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // This runs before the result check, so both branches end the refresh.
        activity.onRefreshFinished();
        LogUtils.log("BloodHistory", response.toString());
        if ("1".equals(response.optString("result"))) {
            activity.showHistory(response);
        } else {
            activity.setEmptyState(2);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.log("BloodHistory", "error");
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        activity.setEmptyState(2);
        activity.onRefreshFinished();
    }
}
