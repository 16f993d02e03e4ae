/*
 * Processes the server reply to a registration submitted from RegistActivity. On a result of "1",
 * it stores c_uid under "uid" and the password in preferences, and updates the local data store
 * row with the nickname and the phone (as "number"). It then shows a success toast, starts
 * ProfileInitActivity and calls finishAll. Otherwise it shows a failure toast, and network
 * failures hide the loading dialog and show a retry toast.
 */
package com.melrenia.fitlive.register;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.setting.ProfileInitActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

class RegistSubmitRequest extends BaseRequest {
    final RegistActivity activity;

    RegistSubmitRequest(RegistActivity registActivity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = registActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.activity.loadingDialog.hide();
        // A missing result reads as "" through optString, so it is treated like any value other
        // than "1" and reaches the failure toast.
        if ("1".equals(response.optString("result"))) {
            String uid = null;
            try {
                uid = response.getString("c_uid");
            } catch (JSONException e) {
                // A missing c_uid is only logged here, so uid stays null and is still written to
                // preferences.
                e.printStackTrace();
            }
            PrefsUtil.putString(this.context, "uid", uid);
            // The row to update is keyed by the first value of the uid column query, cast to
            // String.
            String row_id = (String) this.activity.dataStore.queryColumns(new String[]{"uid"}).get(0);
            ContentValues values = new ContentValues();
            values.put("nickname", this.activity.nickname);
            values.put("number", this.activity.phone);
            this.activity.dataStore.update(row_id, values);

            PrefsUtil.putPassword(this.context, this.activity.password);

            Toast.makeText(this.context, R.string.regist_ok, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this.context, ProfileInitActivity.class);
            Bundle bundle = new Bundle();
            // intent_type "1" and an empty intent_name are the extras handed to
            // ProfileInitActivity.
            bundle.putString("intent_type", "1");
            bundle.putString("intent_name", "");
            intent.putExtras(bundle);
            this.activity.startActivity(intent);

            this.activity.activityManager.finishAll();

            return;
        }
        Toast.makeText(this.context, R.string.regist_defeat, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.loadingDialog.hide();
        Toast.makeText(this.context, R.string.net_worse_try_again, Toast.LENGTH_SHORT).show();
    }
}
