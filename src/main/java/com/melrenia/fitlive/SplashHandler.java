/*
 * Routes splash-screen messages by their what code. Some codes open another screen and close the
 * splash, one finishes startup, and one starts auto-login.
 */
package com.melrenia.fitlive;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {
    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes: 5 opens the agreement screen, 1 the login screen and 3 the home screen. 2 calls
        // onInitFinished (sent by SplashInitRunnable) and 4 calls autoLogin. Any other code is
        // ignored.
        switch (msg.what) {
            case 5:
                // 协议页
                activity.startActivity(new Intent(activity.context, CheckAgreementActivity.class));
                activity.appManager.finishActivity(activity);
                break;
            case 2:
                activity.onInitFinished();
                break;
            case 4:
                activity.autoLogin();
                break;
            case 1:
                // 进入登录页
                activity.startActivity(new Intent(activity.context, EasyLoginActivity.class));
                activity.appManager.finishActivity(activity);
                break;
            case 3:
                activity.startActivity(new Intent(activity.context, HomeActivity.class));
                // The logged-in flag is set only on the route to the home screen.
                activity.settings.setLoggedIn(true);
                activity.appManager.finishActivity(activity);
                break;
        }
    }
}
