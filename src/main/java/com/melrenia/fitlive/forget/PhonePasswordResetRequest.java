/*
 * Handles the reply to the final password-change request on the SMS route. A result of "1"
 * confirms the change, opens the login screen and closes this activity through its navigator. Any
 * other result, or a network failure, keeps the user here with a toast. The loading dialog is
 * hidden on every path.
 */
package com.melrenia.fitlive.forget;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.LoginActivity;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class PhonePasswordResetRequest extends BaseRequest
{

    final ForgetPswActivity activity;

    PhonePasswordResetRequest(ForgetPswActivity forgetpswactivity, Context context, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(context, listener, errorListener);
        activity = forgetpswactivity;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        activity.loadingDialog.hide();
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
    }

    @Override
    public void onResponse(JSONObject jsonobject)
    {
        if (jsonobject.optString("result").equals("1"))
        {
            ServerUtils.showToastRes(context, R.string.change_ok);
            activity.loadingDialog.hide();
            // Login is started before this activity is finished, so the new screen is already
            // requested when this one is closed.
            activity.startActivity(new Intent(context, LoginActivity.class));
            activity.navigator.finishActivity(activity);
            return;
        } else
        {
            // Failure leaves the activity open with its input in place, so another attempt needs
            // no re-entry of earlier steps.
            activity.loadingDialog.hide();
            ServerUtils.showToastRes(context, R.string.change_defeat);
            return;
        }
    }
}
