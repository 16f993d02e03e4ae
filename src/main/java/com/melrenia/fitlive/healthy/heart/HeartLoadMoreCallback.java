/*
 * Handles the reply to fetchMoreHealthData. stopLoading runs on both paths, clearing the load-more
 * indicator and enabling the list. A result of "1" appends rows through appendHistoryData, any
 * other result changes nothing further, and a network error also shows a toast.
 */
package com.melrenia.fitlive.healthy.heart;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class HeartLoadMoreCallback extends BaseRequest {
    final HeartHistoryActivity activity;

    HeartLoadMoreCallback(HeartHistoryActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.stopLoading();
        LogUtils.log("HeartHistory", response.toString());
        // A failed result leaves earlier pages in place rather than switching to the no-data view.
        if ("1".equals(response.optString("result"))) {
            activity.appendHistoryData(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network error keeps the list, with the pages already loaded, in view.
        activity.updateViewState(0);
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("HeartHistory", "error");
        activity.stopLoading();
    }
}
