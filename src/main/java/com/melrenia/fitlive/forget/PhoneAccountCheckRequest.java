/*
 * Handles the reply to the phone account lookup that opens the SMS reset route. On a "1" result it
 * starts the countdown, stores the returned user id and asks the activity to send the SMS code,
 * with the loading dialog still up. On any other result, or a network failure, it shows a toast
 * and hides the dialog.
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

class PhoneAccountCheckRequest extends BaseRequest
{

    final ForgetPswActivity activity;

    PhoneAccountCheckRequest(ForgetPswActivity forgetpswactivity, Context context, Response.Listener listener, Response.ErrorListener errorListener)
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
            // startCountdown runs before the id is saved and before sendSmsCode, so its effect
            // does not wait on the SMS reply.
            activity.startCountdown();
            // Stored under "uid" before the SMS step starts. A reply missing "c_uid" stores an
            // empty string.
            PrefsUtil.putString(context, "uid", jsonobject.optString("c_uid"));
            activity.sendSmsCode();
            return;
        } else
        {
            // Only this path and the network error close the dialog. Success keeps it up for the
            // next request.
            activity.loadingDialog.hide();
            ServerUtils.showToastRes(context, R.string.the_account_is_not_registered);
            return;
        }
    }
}
