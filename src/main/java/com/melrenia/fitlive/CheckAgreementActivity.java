/*
 * Shows the agreement links and the agree and disagree buttons. Agreeing stores the auto-login
 * flag, opens EasyLoginActivity and finishes this screen; disagreeing asks AppManager to finish
 * every activity it holds.
 */
package com.melrenia.fitlive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.setting.PrivacyProtocolActivity;
import com.melrenia.fitlive.setting.UserProtocolActivity;
import com.melrenia.fitlive.util.AppManager;

/**
 * First-start agreement gate. Agreeing turns on the start-up routing of later starts (sign-in or
 * auto-login, see SplashActivity.onInitFinished) and opens the sign-in screen.
 */
public class CheckAgreementActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_agreement);
        // Registered with AppManager so that the finishActivity and finishAll calls in onClick can
        // reach this screen.
        AppManager.getInstance().addActivity(this);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.bt_agree).setOnClickListener(this);
        findViewById(R.id.bt_disagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_user:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyProtocolActivity.class));
                break;
            case R.id.bt_agree:
                // The flag is written before the sign-in screen starts, so it is stored even if
                // that screen is left at once.
                new SettingsStore(this).setAutoLoginEnabled(true);
                startActivity(new Intent(this, EasyLoginActivity.class));
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.bt_disagree:
                // Declining closes this screen together with every other activity AppManager
                // holds, and stores nothing.
                AppManager.getInstance().finishAll();
                break;
        }
    }
}
