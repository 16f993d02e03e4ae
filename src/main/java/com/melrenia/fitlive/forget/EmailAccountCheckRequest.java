/*
 * Handles the server reply to the email account lookup that starts the email reset route. A result
 * of "1" saves the returned user id and hands control to the activity to send the email code. Any
 * other result, or a network failure, shows a toast and hides the loading dialog.
 */
package com.melrenia.fitlive.forget;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class EmailAccountCheckRequest extends BaseRequest
{

    final EmailForgetPswActivity activity;

    EmailAccountCheckRequest(EmailForgetPswActivity emailforgetpswactivity, Context context, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(context, listener, errorListener);
        activity = emailforgetpswactivity;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
        activity.loadingDialog.hide();
    }

    @Override
    public void onResponse(JSONObject jsonobject)
    {
        if (jsonobject.optString("result").equals("1"))
        {
            // The id is stored under "uid" before sendEmailCode runs, so it is already in
            // preferences when that step starts. A reply without "c_uid" stores an empty string.
            PrefsUtil.putString(context, "uid", jsonobject.optString("c_uid"));
            activity.sendEmailCode();
            return;
        } else
        {
            // A missing "result" reads as an empty string and lands here too. The dialog is hidden
            // only on this path; success leaves it up for the next request.
            ServerUtils.showToastRes(context, R.string.the_account_is_not_registered);
            activity.loadingDialog.hide();
            return;
        }
    }
}
