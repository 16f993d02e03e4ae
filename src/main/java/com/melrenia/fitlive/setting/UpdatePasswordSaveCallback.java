/*
 * Handles the server reply to a password change. On result "1" it shows a success toast, stores
 * the activity's new password, opens the login screen and calls finishAll on the activity manager.
 * Any other result shows a failure toast, and a network error shows a retry toast; in both cases
 * nothing is stored.
 */
package com.melrenia.fitlive.setting;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.LoginActivity;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;

class UpdatePasswordSaveCallback extends BaseRequest {

    final UpdatePasswordActivity activity;

    UpdatePasswordSaveCallback(UpdatePasswordActivity updatepasswordactivity, Context context,
            Response.Listener listener, Response.ErrorListener errorlistener) {
        super(context, listener, errorlistener);
        activity = updatepasswordactivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            // The stored password check is updated before the activities close.
            PrefsUtil.putPassword(context, activity.newPassword);
            // The login screen is started before finishAll, so it is launched while this activity
            // is still running.
            activity.startActivity(new Intent(context, LoginActivity.class));
            activity.activityManager.finishAll();
        } else {
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError errorvolley) {
        // A network failure uses the retry message, while a rejected change uses the failure
        // message.
        Toast.makeText(context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
