/*
 * Handles the server reply to setting the user's avatar for MinesFragment. On result "1" it shows
 * a success toast, reads data.head_url and caches it in preferences under "headUrl". Otherwise it
 * shows a failure toast, and network errors show a retry toast.
 */
package com.melrenia.fitlive.mine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONException;
import org.json.JSONObject;

//设置头像
class HeadUrlRequest extends BaseRequest {

	final MinesFragment fragment;
	/**
	 * Keeps the last head_url read; if parsing fails it still holds the previous value, or null,
	 * and that is what gets cached.
	 */
	private String headUrl;//头像路径

	HeadUrlRequest(MinesFragment f, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(context, listener, errorListener);
		this.fragment = f;
	}

	@Override
	public void onResponse(JSONObject response) {
		// 上传头像结果
		if ("1".equals(response.optString("result"))) {
			Toast.makeText(this.context, R.string.set_head_ok, Toast.LENGTH_SHORT).show();
			try {
				// getJSONObject throws when data is missing or not an object, which lands in the
				// catch below.
				headUrl = response.getJSONObject("data").optString("head_url");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 缓存头像
			PrefsUtil.putString(this.context, "headUrl", headUrl);
		} else {
			Toast.makeText(this.context, R.string.set_head_defeat, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		ServerUtils.showToastRes(context, R.string.net_worse_try_again);
	}

}
