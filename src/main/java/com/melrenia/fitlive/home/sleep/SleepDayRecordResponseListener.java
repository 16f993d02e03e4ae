/*
 * Handles the server reply to the day sleep request for a SleepDayRecordFragment, passing the
 * Volley callbacks it is given on to BaseRequest. Both callbacks hide the fragment's loading
 * dialog first. A JSON reply whose "result" field is the string "1" is handed to parseSleepData.
 * Any other result, or a network error, ends in showNoData, and the error path also shows a retry
 * toast.
 */
package com.melrenia.fitlive.home.sleep;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class SleepDayRecordResponseListener extends BaseRequest {
    final SleepDayRecordFragment fragment;

    SleepDayRecordResponseListener(SleepDayRecordFragment fragment, Context context, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.fragment.loadingDialog.hide();
        LogUtils.log("SleepDayRecordFragment", response.toString());
        if ("1".equals(response.optString("result"))) {
            this.fragment.parseSleepData(response);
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
