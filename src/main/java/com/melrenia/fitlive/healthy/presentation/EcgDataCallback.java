/*
 * Handles the reply to the ECG data request of PresentationDetailsActivity. On success it hides
 * the progress view and logs the JSON. It passes the JSON to parseEcgData only when its "result"
 * field is "1", and otherwise just prints a failure. On a Volley error it shows a retry toast and
 * then hides the progress view.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class EcgDataCallback extends BaseRequest {
    final PresentationDetailsActivity activity;
    EcgDataCallback(PresentationDetailsActivity activity, Context context,
                    Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JSONObject result) {
        activity.hideProgress();
        LogUtils.log("getEcgData", result.toString());
        System.out.println("获取心电数据 下发 = " + result.toString());
        // optString gives an empty string for a missing key, so an absent result counts as
        // failure.
        String resultString = result.optString("result");
        if ("1".equals(resultString)) {
            System.out.println("获取心电 = 后台返回成功！");
            activity.parseEcgData(result);
        } else {
            System.out.println("获取心电 = 后台返回失败");
        }
    }

    @Override
    public void onError(VolleyError error) {
        LogUtils.log("getEcgData", "error");
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        System.out.println("获取心电 = 后台错误");
        activity.hideProgress();
    }
}
