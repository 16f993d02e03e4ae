/*
 * Handles the reply to the homepage request made by HomeFragment.requestHomepage. Both success and
 * error hide the loading dialog and stop the refresh spinner. A successful reply is parsed into
 * the fragment and, when enabled, followed by the firmware version query.
 */
package com.melrenia.fitlive.home;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.LogUtils;

import org.json.JSONObject;

class HomepageCallback extends BaseRequest {
    final HomeFragment owner;

    HomepageCallback(HomeFragment homeFragment, Context context, Response.Listener<JSONObject> respListener, Response.ErrorListener errorListener) {
        super(context, respListener, errorListener);
        owner = homeFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        System.out.println("主页信息 下载= " + response.toString());
        owner.loadingDialog.hide();
        owner.stopRefreshing();
        LogUtils.log("HomeFragment", response.toString());
        // Only a result of "1" updates the screen. Any other result leaves the old values shown
        // but still goes on to the firmware check.
        if ("1".equals(response.optString("result"))) {
            owner.parseHomepage(response);
        }
        if(owner.autoSyncEnabled) {
            owner.requestFirmwareInfo();
        }

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.log("HomeFragment", "error");
        owner.loadingDialog.hide();
        owner.stopRefreshing();
    }
}
