/*
 * Handles the server's reply to a blood record delete request and changes BloodHistoryActivity's
 * fields directly. A reply whose result is "1" reloads page one for the activity's selectedDate.
 * Any other reply, or a network error, hides the progress bar and enables the list again.
 */
package com.melrenia.fitlive.healthy.blood;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class BloodDeleteCallback extends BaseRequest {
    final BloodHistoryActivity activity;

    BloodDeleteCallback(BloodHistoryActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.log("BloodHistory", response.toString());
        System.out.println("长按点击到这里了 删除数据回调 = " + response);
        // optString gives an empty string when result is absent, so a reply without it takes the
        // failure branch.
        if ("1".equals(response.optString("result"))) {
            activity.requestHistory(1, 10, activity.selectedDate);
        } else {
            activity.progressBar.setVisibility(View.GONE);
            activity.listView.setEnabled(true);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("BloodHistory", "error");
        activity.listView.setEnabled(true);
        activity.progressBar.setVisibility(View.GONE);
    }
}
