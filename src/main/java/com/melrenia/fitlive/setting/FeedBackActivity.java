/*
 * Shows a feedback form and posts the user's message to the server. A submit tap checks the fields
 * in order: the message must not be empty, the email must not be empty, and the email must pass
 * StringUtils.isEmail. The first check that fails shows a toast and stops. A valid submit wraps
 * the message, email, stored uid, device model, OS version and app version in a c/m/data envelope
 * and posts it through HttpClient, tagged with TAG. onStop cancels queued requests under the same
 * tag string.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "FeedBackActivity";
    private Button submit;
    private EditText advice,email;
    private Context context;
    private String adviceText;
    private String emails = "";

    /**
     * Filled by getAndSetDeviceInfo in onCreate and sent with every submit.
     */
    String deviceModel;
    String systemVersion;
    TextView title;
    AppManager activityHelper;
    /**
     * Holds the last request body built. It is assigned only inside submitFeedback's try block.
     */
    private JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        this.context = FeedBackActivity.this;
        activityHelper = AppManager.getInstance();
        activityHelper.addActivity(this);
        initView();
        getAndSetDeviceInfo();
    }

    private void getAndSetDeviceInfo() {
        // Brand and model are joined by two spaces, giving something like "BRAND  MODEL".
        deviceModel = Build.BRAND + "  " + Build.MODEL;
        systemVersion = "Android " + Build.VERSION.RELEASE;
    }

    /**
     * Returns "v" followed by the package's versionName. Returns null if the lookup throws.
     */
    public String getAppVersion(){
        String version = null;
        try {
            PackageManager pm = getPackageManager();
            PackageInfo mPackageInfo;
            mPackageInfo = pm.getPackageInfo(getPackageName(), 0);
            version = "v" + mPackageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void initView() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.public_head_title);
        title.setText(getString(R.string.title_feedback));
        submit = (Button) findViewById(R.id.bt_feedback_submit);
        advice = (EditText) findViewById(R.id.ed_feedback_advice);
        email = (EditText) findViewById(R.id.et_feedback_email);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_feedback_submit) {
            adviceText = advice.getText().toString().trim();
            emails = email.getText().toString().trim();
            // Read again on every submit, defaulting to "" when no uid has been saved.
            uid = PrefsUtil.getString(context, "uid", "");
            if (TextUtils.isEmpty(adviceText)) {
                Toast.makeText(context, R.string.feedback_null, Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(emails)) {
                Toast.makeText(context, R.string.input_your_email, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!StringUtils.isEmail(emails)) {
                Toast.makeText(context, R.string.wrong_input_format_email, Toast.LENGTH_SHORT).show();
                return;
            }

            submitFeedback(adviceText,emails);
        } else if (i == R.id.public_head_back) {
            activityHelper.finishActivity(this);

        }
    }

    private String uid;

    /**
     * The parameters shadow the fields of the same names. The uid, device and version values come
     * from fields.
     */
    private void submitFeedback(String adviceText, String email) {
        try {
            // Values are escaped by JSONObject, so quotes in user input keep the request valid
            JSONObject data = new JSONObject();
            data.put("c_feekback", adviceText);
            data.put("c_email", email);
            // String.valueOf turns a null field into the text "null". A failed getAppVersion
            // therefore sends "null" as c_app_version.
            data.put("c_uid", String.valueOf(uid));
            data.put("c_phonetype", String.valueOf(deviceModel));
            data.put("c_system_version", String.valueOf(systemVersion));
            data.put("c_app_version", String.valueOf(getAppVersion()));
            JSONObject feedBackCommit = new JSONObject();
            feedBackCommit.put("c", "ctl000014");
            feedBackCommit.put("m", "aFB");
            feedBackCommit.put("data", data);
            json = feedBackCommit;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag passed here is TAG, the same string that onStop cancels by.
        HttpClient.post(this.context, ServerUtils.SERVER_URL, TAG, json,
                new FeedbackRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancels every queued request tagged "FeedBackActivity", so a feedback post still pending
        // when the screen stops is dropped.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll("FeedBackActivity");
        }
        LogUtils.log("onStop","==========================onStop");
    }
}
