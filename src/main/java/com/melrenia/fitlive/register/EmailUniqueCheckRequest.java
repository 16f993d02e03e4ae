/*
 * Checks the server's answer on whether an email is already taken, at the point where registration
 * would go ahead. A "1" result stops with a toast and hides the loading dialog. Any other result
 * calls the activity's registerAccount directly, with no code being sent from here. Network errors
 * hide the dialog and show a toast.
 */
package com.melrenia.fitlive.register;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class EmailUniqueCheckRequest extends BaseRequest {
    final EmailRegistActivity activity;

    EmailUniqueCheckRequest(EmailRegistActivity emailRegistActivity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = emailRegistActivity;

    }

    @Override
    public void onResponse(JSONObject response) {
        // A reply lacking "result" fails this test and counts as an unused email.
        if ("1".equals(response.optString("result"))) {
            ServerUtils.showToastRes(this.context, R.string.user_already_exists);
            this.activity.loadingDialog.hide();
            return;
        }
        // The dialog is not hidden on this path, so it stays up while registerAccount runs.
        this.activity.registerAccount();
        System.out.println("邮箱 没有注册的过");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.loadingDialog.hide();
        ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
    }
}
