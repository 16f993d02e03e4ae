/*
 * Handles the reply to a request from OldHeartRecoedActivity, in the same way as
 * PoHeartRecordListener: it always hides the activity's loading dialog first, then sends a reply
 * whose result field is "1" to showHeartData and sends any other result, or a Volley error, to
 * showNoData.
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

class OldHeartRecordListener extends BaseRequest {

	final OldHeartRecoedActivity activity;

	OldHeartRecordListener(OldHeartRecoedActivity activity, Context context,
						   Response.Listener listener, Response.ErrorListener errorListener) {
		super(context, listener, errorListener);
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {

		activity.loadingDialog.hide();

		LogUtils.log("OldHeartRecoedActivity", response.toString());
		String result = response.optString("result");
		if ("1".equals(result)) {
			activity.showHeartData(response);
		} else {
			activity.showNoData();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// Before the screen falls back to the no-data state, an error also shows a retry toast
		// through the context that BaseRequest holds.
		ServerUtils.showToastRes(context, R.string.net_worse_try_again);
		LogUtils.log("OldHeartRecoedActivity", "error");

		activity.loadingDialog.hide();
		activity.showNoData();
	}
}
