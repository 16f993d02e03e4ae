/*
 * Handles the version-check response. On result "1" it copies the latest version, download link,
 * English and Chinese update texts and force-update flag into the fragment. It then turns
 * autoSyncEnabled off and starts the sync thread. Any other result, and any error, leaves the
 * fragment unchanged.
 */
package com.melrenia.fitlive.home;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

class VersionCheckRequest extends BaseRequest {

	final HomeFragment fragment;

	VersionCheckRequest(HomeFragment fragment, Context context, Response.Listener successListener, Response.ErrorListener errorListener) {
		super(context, successListener, errorListener);
		this.fragment = fragment;
	}

	@Override
	public void onError(VolleyError error) {
	}

	@Override
	public void onSuccess(JSONObject result) {
		if ("1".equals(result.optString("result"))) {
			fragment.autoSyncEnabled = false;
			fragment.latestVersion = result.optString("and_ver");
			fragment.downloadUrl = result.optString("app_download_link");
			fragment.updateMessage = result.optString("update_content_en");
			fragment.updateMessageNew = result.optString("update_content_zh_cn");
			// A value of "1" here is what makes ForceUpdateKeyListener exit the app on Back
			// instead of only dismissing the dialog.
			fragment.forceUpdateFlag = result.optString("force_update");
			// Called after all fields above are assigned, so whatever the sync thread triggers
			// sees the new version data.
			fragment.startSyncThread();
		}
	}
}
