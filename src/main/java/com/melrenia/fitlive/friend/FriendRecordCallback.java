/*
 * Callback for FriendRecordActivity's record request. On a result of "1" the response goes to
 * onRecordsLoaded. A failed result and a network error both show the no-data view with the
 * tap-to-refresh text; the error path also shows the retry toast. The loading dialog is hidden on
 * every path.
 */
package com.melrenia.fitlive.friend;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class FriendRecordCallback extends BaseRequest
{
	final FriendRecordActivity activity;
	
	FriendRecordCallback(FriendRecordActivity activity,
		                 Context context,
		                 Response.Listener<JSONObject> listener,
		                 Response.ErrorListener errorListener)
	{
		super(context, listener, errorListener);
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response)
	{
		LogUtils.d("FriendRecordActivity",response.toString());
		String result = response.optString("result");
		
		if ("1".equals(result))
		{
			// On success noDataView is left as it is; onRecordsLoaded decides what to show.
			activity.onRecordsLoaded(response);
		}
		else
		{
			/// 显示无数据的视图
			activity.noDataView.setText(R.string.click_image_refresh);
			activity.noDataView.setVisibility(View.VISIBLE);
		}
		
		// This runs after both branches, so the dialog closes whether or not records arrived.
		activity.loadingDialog.hide();
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		LogUtils.d("FriendRecordActivity", "网络异常");
		ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
		// Here visibility is set before the text, the reverse of the failure branch; the resulting
		// view state is the same.
		activity.noDataView.setVisibility(View.VISIBLE);
		/// 显示无数据的视图
		activity.noDataView.setText(R.string.click_image_refresh);
		activity.loadingDialog.hide();
	}
}
