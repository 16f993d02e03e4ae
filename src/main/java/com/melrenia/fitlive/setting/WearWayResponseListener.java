/*
 * Handles the server's reply to a wear-way change. A result of "1" shows a success toast and
 * stores the value through profileSettings.setWearWay; any other reply shows a failure toast, and
 * a network error shows a retry toast.
 */
package com.melrenia.fitlive.setting;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;

import org.json.JSONObject;

class WearWayResponseListener extends BaseRequest {
    final ProfileActivity activity;
    final int value;

    WearWayResponseListener(ProfileActivity activity, Context context, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener, int wearWay) {
        super(context, listener, errorListener);
        this.activity = activity;
        // The value is fixed when the listener is built, so later taps in the wear-way dialog do
        // not change what gets saved on success.
        value = wearWay;
    }

    /**
     * optString gives an empty string when "result" is missing, so such a reply takes the failure
     * branch.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The wear way is saved locally only after the server confirms it.
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            activity.profileSettings.setWearWay(value);
        } else
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
