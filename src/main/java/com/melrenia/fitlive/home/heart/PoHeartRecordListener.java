/*
 * Receives the reply to PoHeartRecoedActivity.requestHeartData. In both the success and the error
 * case it first hides whichever dialog the activity's loadingDialog field holds, then sends a
 * result of "1" to handleHeartResponse and any other result, or a Volley error, to showNoData.
 */
package com.melrenia.fitlive.home.heart;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class PoHeartRecordListener extends BaseRequest {

	final PoHeartRecoedActivity activity;

	PoHeartRecordListener(PoHeartRecoedActivity activity, Context context,
						  Response.Listener listener, Response.ErrorListener errorListener) {
		super(context, listener, errorListener);
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {

		activity.loadingDialog.hide();

		LogUtils.log(PoHeartRecoedActivity.TAG, response.toString());
		String result = response.optString("result");
		// optString does not throw when result is missing, so such a reply takes the else branch.
		if ("1".equals(result)) {
			activity.handleHeartResponse(response);
		} else {
			activity.showNoData();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// A failed request also shows a toast asking the user to retry.
		ServerUtils.showToastRes(context, R.string.net_worse_try_again);

		activity.loadingDialog.hide();
		activity.showNoData();
	}
}
