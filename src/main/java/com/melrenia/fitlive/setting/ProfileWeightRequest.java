/*
 * Network request for a weight change. The weight passed to the constructor is written to
 * preferences under "weight" only when the server answers with result "1". Other answers show
 * change_defeat, and network errors show net_worse_try_again.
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

class ProfileWeightRequest extends BaseRequest {
    final ProfileActivity activity;
    /**
     * Weight string kept from construction and persisted only on a successful reply.
     */
    final String value;

    ProfileWeightRequest(ProfileActivity activity, Context context, Response.Listener<JSONObject> listener,
                         Response.ErrorListener errorListener, String weight) {
        super(context, listener, errorListener);
        this.activity = activity;
        value = weight;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString gives an empty string for a missing "result", which falls through to the
        // failure toast.
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            PrefsUtil.putString(context, "weight", value);
        } else
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
