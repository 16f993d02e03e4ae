/*
 * Closes out a request in the email sign-up flow whose failure is reported with the code_get_wrong
 * message. Every path hides the activity's loading dialog. A "1" result does so silently, while
 * any other result or a network error first shows a toast. No further step of the flow is started
 * from here.
 */
package com.melrenia.fitlive.register;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class EmailCodeVerifyRequest extends BaseRequest {
    final EmailRegistActivity activity;

    EmailCodeVerifyRequest(EmailRegistActivity emailRegistActivity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        this.activity = emailRegistActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        if ("1".equals(response.optString("result"))) {
            this.activity.loadingDialog.hide();
            return;
        }
        // The toast is shown before the dialog is hidden, the reverse of the order in
        // EmailCheckRequest; both orders leave the same end state.
        ServerUtils.showToastRes(this.context, R.string.code_get_wrong);
        this.activity.loadingDialog.hide();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ServerUtils.showToastRes(this.context, R.string.net_worse_try_again);
        this.activity.loadingDialog.hide();
    }
}
