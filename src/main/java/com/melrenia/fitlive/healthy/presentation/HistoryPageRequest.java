/*
 * Handles the reply to a history action sent from PresentationHistoryActivity. On result "1" it
 * reloads the first page of the history list for the selected date through requestHistory.
 * Otherwise, or on a network error, it hides the progress layout and re-enables the history list.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class HistoryPageRequest extends BaseRequest {
    final PresentationHistoryActivity activity;

    HistoryPageRequest(PresentationHistoryActivity presentationHistoryActivity, Context context, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(context, responseListener, errorListener);
        activity = presentationHistoryActivity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        LogUtils.log("PresentationHistory", response.toString());
        if ("1".equals(response.optString("result"))) {
            // Page 1 with page size 10 reloads the list from the top rather than changing single
            // rows.
            activity.requestHistory(1, 10, activity.selectedDate);
        } else {
            // Both failure paths make the list usable again: progress hidden and historyList
            // enabled.
            activity.progressLayout.setVisibility(View.GONE);
            activity.historyList.setEnabled(true);
        }
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("PresentationHistory", "error");
        activity.progressLayout.setVisibility(View.GONE);
        activity.historyList.setEnabled(true);
    }
}
