/*
 * Handles the reply to LoginActivity's login request. A JSON result of "1" counts as success: the
 * response is cached under profile_data, then handed to handleLoginResult. Any other result, or a
 * network error, hides the loading dialog and shows a toast chosen from the reply's msg field.
 */
package com.melrenia.fitlive;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;

class LoginResponseListener extends BaseRequest {
    final LoginActivity activity;

    LoginResponseListener(LoginActivity loginActivity, Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, listener, errorListener);
        activity = loginActivity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // optString yields an empty string when result is absent, so such a reply takes the
        // failure branch.
        if (response.optString("result").equals("1")) {
            String data = PrefsUtil.getString(context, "profile_data", "");
            // The cache is written only when nothing is stored yet, so an existing profile_data
            // value is kept on later logins.
            if (TextUtils.isEmpty(data)) {
                PrefsUtil.putString(context, "profile_data", response.toString());
            }
            activity.handleLoginResult(response);
        } else {
            activity.loadingDialog.hide();
            // msg is stored on the activity before it is tested. optString never returns null
            // here, so contains is safe.
            activity.unusedText = response.optString("msg");
            System.out.println("abc loginTip = " + activity.unusedText);
            // A message containing the Chinese word for user selects the not-registered toast.
            // Every other message selects wrong account or password.
            if (activity.unusedText.contains("用户")) {
                ServerUtils.showToastRes(context, R.string.the_account_is_not_registered);
            } else {
                ServerUtils.showToastRes(context, R.string.account_number_or_password_is_wrong);
            }
        }
    }

    @Override
    public void onError(VolleyError error) {
        activity.loadingDialog.hide();
        ServerUtils.showToastRes(context, R.string.net_worse_try_again);
    }
}
