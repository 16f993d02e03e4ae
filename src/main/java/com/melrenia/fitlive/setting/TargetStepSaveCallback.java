/*
 * Handles the server reply to saving a daily step target. On result "1" it stores the target
 * passed at construction under the preference key "c_ydmb", returns the steps text to the caller
 * as the activity result and closes the screen. Any other result or a network error shows a
 * failure toast and leaves the screen open.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;

class TargetStepSaveCallback extends BaseRequest {

    final TargetStepActivity activity;
    final String stepTarget;

    TargetStepSaveCallback(final TargetStepActivity activity, Context context,
            Response.Listener listener, Response.ErrorListener errorListener, String s) {
        super(context, listener, errorListener);
        this.activity = activity;
        stepTarget = s;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            // This stores the value given at construction, while the extra below comes from
            // stepsTV at the time the reply arrives.
            PrefsUtil.putString(context, "c_ydmb", stepTarget);
            Intent intent = new Intent();
            intent.putExtra("stepTarget", activity.stepsTV.getText().toString());
            // The result is set before finishActivity, so the caller receives it when the screen
            // closes.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.activityManager.finishActivity(activity);
        } else {
            Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, R.string.change_defeat, Toast.LENGTH_SHORT).show();
    }
}
