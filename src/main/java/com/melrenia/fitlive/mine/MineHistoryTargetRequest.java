/*
 * Handles the reply for the Mine screen's history target data. A result of "1" passes the whole
 * response to MinesFragment.applyMyInfo, while failure results and network errors are only logged.
 */
package com.melrenia.fitlive.mine;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

//我的界面历史数据
class MineHistoryTargetRequest extends BaseRequest {

	final MinesFragment f;

	MineHistoryTargetRequest(MinesFragment f, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(context, listener, errorListener);
		this.f = f;
	}

	// 我的界面历史数据
	@Override
	public void onResponse(JSONObject response) {
		LogUtils.d("MinesFragment", "我的页面历史目标数据为:" + response.toString());
		if ("1".equals(response.optString("result"))) {
			// The full response is handed over, not a sub-object; applyMyInfo does the parsing.
			f.applyMyInfo(response);
		} else {
			LogUtils.d("MinesFragment", "我的页面历史目标数据为:false");
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.d("MinesFragment", "我的页面历史目标数据为:error");
	}
}
