/*
 * Handles the server's verdict on the code the user typed during email registration. A "1" result
 * calls the activity's registerAccount and leaves the loading dialog open. Any other result, or a
 * network error, hides the dialog and shows a toast.
 */
package com.melrenia.fitlive.register;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class EmailCodeCheckRequest extends BaseRequest {

    final EmailRegistActivity activity;

    EmailCodeCheckRequest(EmailRegistActivity emailRegistActivity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = emailRegistActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Only the exact string "1" counts as a match. The dialog is not hidden on this path, so
        // it stays up while registerAccount runs.
        if ("1".equals(response.optString("result"))) {
            this.activity.registerAccount();
            return;
        }
        // A missing key or any other value reports a wrong code.
        this.activity.loadingDialog.hide();
        ServerUtils.showToastRes(this.context, R.string.code_wrong_try_again);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.loadingDialog.hide();
        ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
    }
}
