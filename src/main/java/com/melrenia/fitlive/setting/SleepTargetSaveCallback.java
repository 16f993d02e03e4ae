/*
 * Handles the server reply to saving a sleep target. A result of "1" shows a success toast,
 * returns the hour and minute texts to the calling screen as the activity result and closes the
 * screen through activityManager. Other results and network errors show the same failure toast and
 * leave the screen open.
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

import org.json.JSONObject;

class SleepTargetSaveCallback extends BaseRequest {

    final SleepTargetActivity activity;

    SleepTargetSaveCallback(final SleepTargetActivity activity, Context context,
            Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(context, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ("1".equals(response.optString("result"))) {
            Toast.makeText(context, R.string.change_ok, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // The extras are read from the views when the reply arrives, not captured when the
            // request was made.
            intent.putExtra("target_sleep_hour", activity.hourTV.getText().toString());
            intent.putExtra("target_sleep_min", activity.minuteTV.getText().toString());
            // The result is set before the screen is finished, since Android delivers it to the
            // caller when the screen closes.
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
