/*
 * Handles the server reply to a history fetch for PresentationHistoryActivity. On result "1" the
 * data goes to showHistory, and the refresh is then finished, unless the nickname is still null,
 * in which case requestUserInfo runs instead. Any other result or a network error sets empty state
 * 2 and ends the refresh; an error also shows a retry toast.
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

class HistoryDataRequest extends BaseRequest {
    /**
     * Activity whose list, empty state and refresh indicator this reply updates.
     */
    final PresentationHistoryActivity activity;

    HistoryDataRequest(PresentationHistoryActivity presentationHistoryActivity, Context context, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(context, responseListener, errorListener);
        activity = presentationHistoryActivity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        LogUtils.log("PresentationHistory", response.toString());
        System.out.println("\u83b7\u53d6\u5fc3\u7535\u6570\u636e \u4e0b\u53d1 = " + response.toString());
        if ("1".equals(response.optString("result"))) {
            activity.showHistory(response);
            // finishRefresh is not called on this branch, only requestUserInfo.
            if (activity.nickname == null) {
                activity.requestUserInfo();
                System.out.println("\u83b7\u53d6\u6570\u636e UserNickName = " + activity.nickname);
            } else {
                activity.finishRefresh();
                System.out.println("\u83b7\u53d6\u6570\u636e UserNickName = " + activity.nickname);
            }
        } else {
            // A non-"1" result and a network error both set the same empty state 2.
            activity.updateEmptyState(2);
            activity.finishRefresh();
        }
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        LogUtils.log("PresentationHistory", "error");
        System.out.println("\u5065\u5eb7 = \u540e\u53f0\u9519\u8bef");
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        activity.updateEmptyState(2);
        activity.finishRefresh();
    }
}
