/*
 * Sign-out click handler with a fixed order of steps: mark logged out, blank the stored
 * credentials, disconnect BLE if bound, open EasyLoginActivity, then call navigator.finishAll().
 */
package com.melrenia.fitlive.setting;

import android.content.Intent;
import android.view.View;

import com.melrenia.fitlive.EasyLoginActivity;
import com.melrenia.fitlive.util.PrefsUtil;

/**
 * Signs out: clears the signed-in state, drops the bracelet link and goes back to sign-in.
 */
class ExitDialogYesClickListener implements View.OnClickListener {
    final ProfileActivity activity;

    ExitDialogYesClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.profileSettings.setLoggedIn(false);
        // The uid and password are overwritten with empty strings rather than removed, so later
        // reads get "".
        PrefsUtil.putString(activity, "uid", "");
        PrefsUtil.putString(activity, "password", "");
        // bleService is null until bound and after BleServiceConnection sees a disconnect.
        if (activity.bleService != null) {
            activity.bleService.disconnect();
        }
        activity.startActivity(new Intent(activity, EasyLoginActivity.class));
        activity.navigator.finishAll();
    }
}
