/*
 * Handles the server's reply to a birthday change. A result of "1" shows a success toast and
 * writes the birthday to preferences under "birthday"; any other reply shows a failure toast, and
 * a network error shows a retry toast.
 */
package com.melrenia.fitlive.setting;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;

class BirthdayResponseListener extends BaseRequest {
    final ProfileActivity activity;
    final String value;

    BirthdayResponseListener(ProfileActivity activity, Context context, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener, String birthday) {
        super(context, listener, errorListener);
        this.activity = activity;
        // The birthday is fixed when the listener is built, so later picker changes do not alter
        // what gets saved on success.
        value = birthday;
    }

    /**
     * optString gives an empty string when "result" is missing, so such a reply takes the failure
     * branch.
     */
    @Override
    public void onResponse(JSONObject response) {
        // The birthday is saved locally only after the server confirms it.
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            PrefsUtil.putString(context, "birthday", value);
        } else
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
