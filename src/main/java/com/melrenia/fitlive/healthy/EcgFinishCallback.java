package com.melrenia.fitlive.healthy;

import android.content.Context;

import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

/**
 * Server callback for ending a measurement.
 */
class EcgFinishCallback extends BaseRequest {

    final EcgMeasure measure;

    EcgFinishCallback(EcgMeasure m, Context context, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        measure = m;
    }

    @Override
    public void onResponse(JSONObject response) {
        // finishCalibration runs on both success and error, so the screen finishes the same way
        // whatever the server returns.
        measure.finishCalibration();
        String res = response.optString("result");
        "1".equals(res);
    }

    @Override
    public void onError(VolleyError error) {
        measure.finishCalibration();
    }
}
