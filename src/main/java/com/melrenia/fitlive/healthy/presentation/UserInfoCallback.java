/*
 * Handles the reply to requestUserInfo of PresentationHistoryActivity. Both paths first call
 * finishRefresh, which hides the progress view and re-enables the list. A success reply reaches
 * parseUserInfo only when its "result" field is "1", and an error shows a retry toast.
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

class UserInfoCallback extends BaseRequest {
    final PresentationHistoryActivity activity;

    UserInfoCallback(PresentationHistoryActivity activity, Context context,
                     Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onSuccess(final JSONObject result) {
        activity.finishRefresh();
        String resultString = result.optString("result");
        if ("1".equals(resultString)) {
            activity.parseUserInfo(result);
        }
    }

    @Override
    public void onError(VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("PresentationHistory", "error");
        activity.finishRefresh();
    }
}
