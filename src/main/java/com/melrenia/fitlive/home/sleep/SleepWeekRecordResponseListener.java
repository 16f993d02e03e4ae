/*
 * Handles the server reply to the week sleep request for a SleepWeekRecordFragment, passing the
 * Volley callbacks up to BaseRequest. Both callbacks hide the fragment's loading dialog first. A
 * reply whose "result" field is the string "1" goes through the static onWeekDataResponse into the
 * fragment's private parsing. Any other result, or a network error, shows the no-data view, and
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

class SleepWeekRecordResponseListener extends BaseRequest {
    final SleepWeekRecordFragment fragment;

    SleepWeekRecordResponseListener(SleepWeekRecordFragment fragment, Context context, Response.Listener listener,
            Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.fragment.loadingDialog.hide();
        if ("1".equals(response.optString("result"))) {
            // The fragment's parser is private, so this package-level static method is the only
            // route into it from here.
            SleepWeekRecordFragment.onWeekDataResponse(this.fragment, response);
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
