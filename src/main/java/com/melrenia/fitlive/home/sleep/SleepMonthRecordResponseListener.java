/*
 * Handles the server reply to the month sleep request for a SleepMonthRecordFragment, passing the
 * Volley callbacks up to BaseRequest. Both callbacks hide the loading dialog first. A reply whose
 * "result" field is the string "1" goes to parseMonthData. Any other result, including a missing
 * field, for which optString gives an empty string, or a network error leads to showNoData, and
 * the error also raises a retry toast.
 */
package com.melrenia.fitlive.home.sleep;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class SleepMonthRecordResponseListener extends BaseRequest {
    final SleepMonthRecordFragment fragment;

    SleepMonthRecordResponseListener(SleepMonthRecordFragment fragment, Context context, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.fragment.loadingDialog.hide();
        if ("1".equals(response.optString("result"))) {
            this.fragment.parseMonthData(response);
        } else {
            this.fragment.showNoData();
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
        this.fragment.loadingDialog.hide();
        this.fragment.showNoData();
    }
}
