/*
 * Receives replies to the blood history next-page request. Load-more state is ended first, and
 * only a result of "1" appends the reply through appendHistory. Other results leave the list
 * unchanged and show no message, while a network error shows a toast and calls setEmptyState with
 * 0.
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

class BloodHistoryLoadMoreCallback extends BaseRequest {
    final BloodHistoryActivity activity;

    BloodHistoryLoadMoreCallback(BloodHistoryActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.onLoadMoreFinished();
        LogUtils.log("BloodHistory", response.toString());
        // Unlike the first-page fetch, a failed result here does not switch to an empty state, so
        // rows from earlier pages stay as they are.
        if ("1".equals(response.optString("result"))) {
            activity.appendHistory(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("BloodHistory", "error");
        // A network error keeps the list, with the pages already loaded, in view.
        activity.setEmptyState(0);
        activity.onLoadMoreFinished();
    }
}
