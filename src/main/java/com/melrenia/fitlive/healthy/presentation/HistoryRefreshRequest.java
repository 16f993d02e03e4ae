package com.melrenia.fitlive.healthy.presentation;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

/**
 * Handles a load-more page; the load-more indicator is finished before the body is examined, so it
 * always stops on any response.
 */
class HistoryRefreshRequest extends BaseRequest {
    final PresentationHistoryActivity activity;

    HistoryRefreshRequest(PresentationHistoryActivity presentationHistoryActivity, Context context, Response.Listener<JSONObject> responseListener, Response.ErrorListener errorListener) {
        super(context, responseListener, errorListener);
        activity = presentationHistoryActivity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        activity.finishLoadMore();
        LogUtils.log("PresentationHistory", response.toString());
        // On result "1" the fetched page is appended to the list.
        if ("1".equals(response.optString("result"))) {
            activity.appendHistory(response);
        }
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        LogUtils.log("PresentationHistory", "error");
        // A network error keeps the pages already loaded in view and still finishes load-more so
        // the list does not stay stuck loading.
        activity.updateEmptyState(0);
        activity.finishLoadMore();
    }
}
