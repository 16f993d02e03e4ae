/*
 * Volley callbacks for the health data request made by HealthyFragment. Each response is logged
 * and passed to the fragment's parseHealthData only when its result field reads "1"; an error is
 * only logged.
 */
package com.melrenia.fitlive.healthy;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class HealthyDataListener extends BaseRequest {

    final HealthyFragment fragment;

    HealthyDataListener(HealthyFragment fragment, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.log("HealthyFragment", response.toString());
        System.out.println("获取健康数据  下发 = " + response.toString());
        // Any other result value, including a missing field, leaves the fragment unchanged.
        if ("1".equals(response.optString("result"))) {
            fragment.parseHealthData(response);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.log("HealthyFragment", "error");
    }
}
