/*
 * Network request for a change of sex. It saves the new value to preferences under "sex" only when
 * the reply's "result" is "1". Any other reply shows change_defeat, and a transport error shows
 * net_worse_try_again without saving.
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

class ProfileSexRequest extends BaseRequest {
    final ProfileActivity activity;
    /**
     * Sex value captured at construction and written to preferences only after a successful reply.
     */
    final String value;
    ProfileSexRequest(ProfileActivity activity, Context context, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String sex) {
        super(context, listener, errorListener);
        this.activity = activity;
        value = sex;
    }

    @Override
    public void onResponse(JSONObject response) {
        // An absent "result" key gives an empty string here and counts as a failure.
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            PrefsUtil.putString(context, "sex", value);
        } else
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
