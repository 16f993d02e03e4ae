/*
 * Shows the about screen: a title, the app version name and a set of rows that each open another
 * settings screen when tapped. The activity registers itself with AppManager on creation and
 * leaves through it from the back button. On every resume it re-decides whether the
 * device-dependent row is shown, using the stored device info and the locale. On stop it cancels
 * pending requests tagged with FEEDBACK_TAG. Twelve quick taps on one text view flip an in-memory
 * debug flag.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.ServerUtils;

/**
 * 关于页面
 */
public class AboutActivity extends Activity implements View.OnClickListener {

    private AppManager pageHelper;

    TextView titleView;
    private TextView versionView;

    /**
     * Tag of the requests that onStop cancels on the shared queue.
     */
    private final static String FEEDBACK_TAG = "FeedBackActivity";

    private View view;
    private RelativeLayout institution_of_higher_education;

    /**
     * Stored device info read by updateWeixinVisibility; it is created in onCreate so it exists
     * before the first onResume.
     */
    private DeviceInfo devicePreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, which looks up every view by id.
        setContentView(R.layout.activity_about);
        devicePreferences = new DeviceInfo(this);
        pageHelper = AppManager.getInstance();
        pageHelper.addActivity(this);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.about));

        versionView = (TextView) findViewById(R.id.about_app_version);
        versionView.setText(ServerUtils.getAppVersionName(this));

        findViewById(R.id.rl_about_instructions).setOnClickListener(this);
        findViewById(R.id.rl_about_common_problem).setOnClickListener(this);
        findViewById(R.id.rl_about_feedback).setOnClickListener(this);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        view = findViewById(R.id.view_weixin);
        institution_of_higher_education = (RelativeLayout) findViewById(R.id.rela_weixin);
        institution_of_higher_education.setOnClickListener(this);
        // Taps on this text view feed toggleDebugMode.
        textView02 = (TextView) findViewById(R.id.textview01);
        textView02.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_head_back:
                pageHelper.finishActivity(this);
                break;
            case R.id.rl_about_instructions:
                startActivity(new Intent(this, InstructionsActivity.class));
                break;
            case R.id.rl_about_common_problem:
                startActivity(new Intent(this, CommonProblemActivity.class));
                break;
            case R.id.rl_about_feedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.tv_user:
                startActivity(new Intent(this, UserProtocolActivity.class));
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this, PrivacyProtocolActivity.class));
                break;
            case R.id.rela_weixin:
                startActivity(new Intent(this, WeixinActivity.class));
                break;
            case R.id.textview01:
                toggleDebugMode();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWeixinVisibility();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared queue can be null, so the cancel is guarded.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(FEEDBACK_TAG);
        }
        LogUtils.d("onStop", "==========================onStop");
    }

    void updateWeixinVisibility() {
        // Both views are hidden first, so a VISIBLE state left from an earlier resume is undone
        // whenever a check below fails.
        view.setVisibility(View.GONE);
        institution_of_higher_education.setVisibility(View.GONE);

        // A missing or empty stored address, or a stored version of -1, keeps the row hidden.
        if (devicePreferences.getDeviceAddress() == null || devicePreferences.getDeviceAddress().equals("")
                || devicePreferences.getDeviceVersion() == -1) {
            return;
        }
        int version = devicePreferences.getDeviceVersion();
        // The row is shown only when the locale check passes and the stored version is at least
        // 23; for example, version 22 stays hidden.
        if (ServerUtils.isChinaLocale(this)) {
            if (version >= 23) {
                view.setVisibility(View.VISIBLE);
                institution_of_higher_education.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sliding window of the last 12 tap times, created lazily on the first tap.
     */
    long[] mHits = null;
    private TextView textView02;
    boolean isDeBug = false;

    // 2 秒内连续点击 12 次切换调试状态
    public void toggleDebugMode() {
        if (mHits == null) {
            mHits = new long[12];
        }

        // Shift every entry one slot left, dropping the oldest, then store the current time in the
        // last slot; mHits[0] then holds the time of the tap eleven taps before this one.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Example: taps at 0, 150, …, 1650 ms give 1650 - 0 <= 2000, so the twelfth tap toggles;
        // if the first tap was 2100 ms before the last, nothing happens and the window keeps
        // sliding.
        if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
            // Clearing the window means the next toggle needs a full new run of 12 taps.
            mHits = null;
            if (isDeBug) {
                Toast.makeText(this, "aaaa", Toast.LENGTH_SHORT).show();
                isDeBug = false;
            } else {
                Toast.makeText(this, "bbbb", Toast.LENGTH_SHORT).show();
                isDeBug = true;
            }
        }
    }
}
