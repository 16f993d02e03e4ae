/*
 * Volley callbacks for the day record request, reporting into the RecordDayFragment given at
 * construction. Both paths hide the fragment's loading dialog first; a response whose "result" is
 * the string "1" is handed whole to showDayData, and any other result, including a missing one,
 * goes to showNoData.
 */
package com.melrenia.fitlive.home.exercise;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class RecordDayRequest extends BaseRequest {
    final RecordDayFragment fragment;

    RecordDayRequest(RecordDayFragment recordDayFragment, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        fragment = recordDayFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        fragment.loadingDialog.hide();
        if ("1".equals(response.optString("result"))) {
            fragment.showDayData(response);
        } else {
            fragment.showNoData();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        fragment.loadingDialog.hide();
        // With no server reply, the target label falls back to a fixed 10000-step goal framed by
        // the two localized strings, so it is never left showing an old value.
        fragment.stepsTargetText.setText(fragment.getString(R.string.target_steps) + "10000" + fragment.getString(R.string.steps));
        fragment.showNoData();
    }
}
