/*
 * Handles the reply to the first-page heart-rate request sent by fetchHealthData. Both paths call
 * stopRefreshing, which hides the progress bar and enables the list that fetchHealthData disabled.
 * A result of "1" goes to handleHistoryResponse, which replaces the list. Any other result, or a
 * network error, calls updateViewState with 2, which shows the no-data view.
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

class HeartFetchCallback extends BaseRequest {
    final HeartHistoryActivity activity;

    HeartFetchCallback(HeartHistoryActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.stopRefreshing();
        LogUtils.log("HeartHistory", response.toString());
        System.out.println("获取心率数据 下发 = " + response.toString());
        if ("1".equals(response.optString("result"))) {
            activity.handleHistoryResponse(response);
        } else {
            activity.updateViewState(2);
        }
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        activity.updateViewState(2);
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("HeartHistory", "error");
        activity.stopRefreshing();
    }
}
