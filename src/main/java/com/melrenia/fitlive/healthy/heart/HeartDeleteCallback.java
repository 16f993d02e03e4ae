/*
 * Handles the reply to the heart-rate delete request built in HeartHistoryActivity.deleteRecord.
 * On a result of "1" it calls fetchHealthData for page one of the selected date, which keeps the
 * list disabled until that fetch's own callback finishes. Any other result, or a network error,
 * enables the list and hides the progress bar here.
 */
package com.melrenia.fitlive.healthy.heart;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class HeartDeleteCallback extends BaseRequest {
    final HeartHistoryActivity activity;

    HeartDeleteCallback(HeartHistoryActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.log("HeartHistory", response.toString());
        // A missing result reads as an empty string and counts as a failure.
        if ("1".equals(response.optString("result"))) {
            activity.fetchHealthData(1, 10, activity.selectedDate);
        } else {
            activity.progressBar.setVisibility(View.GONE);
            activity.listView.setEnabled(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.log("HeartHistory", "error");
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        activity.progressBar.setVisibility(View.GONE);
        activity.listView.setEnabled(true);
    }
}
