/*
 * Handles the reply to the request that sends a verification code by SMS. Every path ends with the
 * loading dialog hidden. Only a result other than "1", or a network error, adds a toast, so
 * success is silent.
 */
package com.melrenia.fitlive.forget;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class PhoneCodeSendRequest extends BaseRequest
{
    final ForgetPswActivity activity;

    PhoneCodeSendRequest(ForgetPswActivity forgetpswactivity, Context context, Response.Listener listener, Response.ErrorListener errorListener)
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
        if (jsonobject.optString("result").equals("1"))
        {
            // Success changes nothing but the dialog: no toast, no field or preference update.
            activity.loadingDialog.hide();
        } else
        {
            // A reply with no "result" field reads as an empty string and is reported as a failed
            // send.
            ServerUtils.showToastRes(context, R.string.code_get_wrong);
            activity.loadingDialog.hide();
            return;
        }
    }
}
