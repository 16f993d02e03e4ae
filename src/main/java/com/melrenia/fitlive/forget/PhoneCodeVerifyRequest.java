/*
 * Handles the reply to the SMS code check and decides whether the reset may go on. A confirmed
 * code passes straight to the activity's password reset. A rejected code or a network error shows
 * a toast and hides the loading dialog, which leaves the user on the code step.
 */
package com.melrenia.fitlive.forget;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class PhoneCodeVerifyRequest extends BaseRequest
{
    final ForgetPswActivity activity;

    PhoneCodeVerifyRequest(ForgetPswActivity forgetpswactivity, Context context, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(context, listener, errorListener);
        activity = forgetpswactivity;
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
        // Only an explicit "1" confirms the code; any other value, even a missing field, is refused.
        if (!jsonobject.optString("result").equals("1"))
        {
            ServerUtils.showToastRes(context, R.string.code_wrong_try_again);
            activity.loadingDialog.hide();
        } else
        {
            // The dialog is left showing here. PhonePasswordResetRequest closes it on success, on
            // failure and on network error, so it stays up across this hand-off.
            activity.resetPassword();
            return;
        }
    }
}
