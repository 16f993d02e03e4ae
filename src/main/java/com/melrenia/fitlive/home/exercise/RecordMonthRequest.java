/*
 * Volley callbacks for the month record request, shaped like the day request. The
 * RecordMonthFragment's loading dialog is hidden and the raw response is logged. A "result" of "1"
 * sends the response to handleMonthData, while any other value shows the empty state. A network
 * error shows a retry toast before the same empty state.
 */
package com.melrenia.fitlive.home.exercise;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class RecordMonthRequest extends BaseRequest {
    final RecordMonthFragment fragment;

    RecordMonthRequest(RecordMonthFragment recordMonthFragment, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        fragment = recordMonthFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.loadingDialog.hide();
        LogUtils.log("RecordMonthFragment", response.toString());
        if ("1".equals(response.optString("result"))) {
            fragment.handleMonthData(response);
        } else {
            fragment.showNoData();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        fragment.loadingDialog.hide();
        fragment.showNoData();
    }
}
