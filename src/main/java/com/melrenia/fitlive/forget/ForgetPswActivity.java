/*
 * Runs the phone-number version of the password reset and offers a switch to the email version.
 * The get-code button validates the number and posts an account check. sendSmsCode posts the
 * request for the text message, and startCountdown locks the button while a countdown thread runs.
 * The confirm button validates the form and posts the code check, and resetPassword posts the new
 * password for the uid held in preferences. The phone, code and password fields carry values
 * between these steps, and each reply goes to a request object built with this activity. Tapping
 * the email row opens EmailForgetPswActivity and closes this screen.
 */
package com.melrenia.fitlive.forget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "ForgetPswActivity";

    Context context;
    AppManager navigator;
    private EditText phoneInput, codeInput;
    EditText newPswInput, confirmPswInput;
    TextView getCodeButton;
    private ImageView backButton;
    private CheckBox newPswCheckBox, confirmPswCheckBox;
    private JSONObject getCodeRequest, sendSmsRequest, verifyCodeRequest, resetRequest;
    private String phone, password, code;
    private LinearLayout emailLayout;

    WaitDialog loadingDialog;

    /**
     * Starting value of the countdown. The task and handler below are built with this activity in
     * field initializers, before onCreate has bound any view.
     */
    int countdown = 120;
    Runnable countdownTask = new PhoneResendCountdown(this);
    Handler handler = new PhoneCountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        context = this;
        // Created once a Context exists; requestCode and verifyCode show it before posting their
        // requests.
        loadingDialog = new WaitDialog(context);
        navigator = AppManager.getInstance();
        navigator.addActivity(this);

        // Binds views first, because the visibility listeners below reach newPswInput and
        // confirmPswInput through this activity.
        initViews();

        newPswCheckBox.setOnCheckedChangeListener(new NewPasswordVisibilityListener(this));
        confirmPswCheckBox.setOnCheckedChangeListener(new ConfirmPasswordVisibilityListener(this));
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_forget_back);
        newPswInput = (EditText) findViewById(R.id.forget_password1);
        confirmPswInput = (EditText) findViewById(R.id.forget_password2);
        phoneInput = (EditText) findViewById(R.id.et_modefine_number);
        codeInput = (EditText) findViewById(R.id.activity_modefine_msgcode);
        getCodeButton = (TextView) findViewById(R.id.btn_modefine_get_code);
        findViewById(R.id.btn_modefine_ok).setOnClickListener(this);
        newPswCheckBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_new);
        confirmPswCheckBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_again);
        backButton.setOnClickListener(this);

        getCodeButton.setOnClickListener(this);
        emailLayout = (LinearLayout) findViewById(R.id.lin_forget_email);
        // The shared layout holds an email row. Making it visible and clickable here is what lets
        // the user switch to the email reset.
        emailLayout.setVisibility(View.VISIBLE);
        emailLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_forget_back:
                navigator.finishActivity(this);
                break;
            case R.id.btn_modefine_get_code:
                onPhoneCodeClick(phoneInput.getText().toString().trim());
                break;
            case R.id.btn_modefine_ok:
                // All four inputs are trimmed, so whitespace-only entries count as empty and
                // spaces never reach the length check.
                submitResetForm(phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), newPswInput.getText().toString().trim(), confirmPswInput.getText().toString().trim());
                break;
            case R.id.lin_forget_email:
                // Starts the email screen and finishes this one, so it is removed rather than left
                // underneath the email screen.
                startActivity(new Intent(ForgetPswActivity.this, EmailForgetPswActivity.class));
                ForgetPswActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Validates in screen order and stops at the first failure with a single toast. For example, a
     * valid number, code "1234" and password "abc12" fail the length check (5 < 6) after phone and
     * code are saved, so nothing is posted. Passwords of 6 to 20 characters pass, and verifyCode
     * runs only once every check succeeds.
     */
    void submitResetForm(String phone, String code, String password, String confirmPassword) {
        if (TextUtils.isEmpty(phone)) {
            ServerUtils.showToastRes(context, R.string.input_your_mobile);
            return;
        }
        if (!StringUtils.isMobileNumber(phone)) {
            ServerUtils.showToastRes(context, R.string.wrong_input_format_phone);
            return;
        }
        this.phone = phone;

        if (TextUtils.isEmpty(code)) {
            ServerUtils.showToastRes(context, R.string.input_code);
            return;
        }
        this.code = code;

        if (TextUtils.isEmpty(password)) {
            ServerUtils.showToastRes(context, R.string.input_your_pas);
            return;
        }
        if (password.length() < 6 || password.length() > 20) {
            ServerUtils.showToastRes(context, R.string.password_size_wrong);
            return;
        }
        if (!password.equals(confirmPassword)) {
            ServerUtils.showToastRes(context, R.string.password_not_same);
            return;
        }
        this.password = password;

        verifyCode();
    }

    /**
     * Stores the number only after it is non-empty and passes StringUtils.isMobileNumber;
     * otherwise the user sees one toast and no request is sent.
     */
    void onPhoneCodeClick(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ServerUtils.showToastRes(context, R.string.input_your_mobile);
            return;
        }
        if (!StringUtils.isMobileNumber(phone)) {
            ServerUtils.showToastRes(context, R.string.wrong_input_format_phone);
            return;
        }
        this.phone = phone;

        requestCode();
    }

    /**
     * Unlike the email screen, this method does not start the countdown itself; startCountdown is
     * a separate package-visible step. On a parse failure the trace is printed and the previous
     * sendSmsRequest, null on first use, is posted.
     */
    final void sendSmsCode() {
        String cmd = "{c:\"ctl000002\",m:\"gTC\",data:{c_mobile:\"" + phone + "\"}}";
        try {
            sendSmsRequest = new JSONObject(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, sendSmsRequest,
                new PhoneCodeSendRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Disables the get-code button before the countdown thread starts, so repeated taps are
     * ignored until the button is made clickable again.
     */
    final void startCountdown() {
        getCodeButton.setClickable(false);
        new Thread(countdownTask).start();
    }

    /**
     * Shows the loading dialog and posts the account check for the stored number;
     * PhoneAccountCheckRequest handles the reply.
     */
    public void requestCode() {
        String cmd = "{c:\"ctl000001\",m:\"gCM\",data:{c_mobile:\"" + phone + "\"}}";
        loadingDialog.show(getString(R.string.loading0));

        try {
            getCodeRequest = new JSONObject(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, getCodeRequest,
                new PhoneAccountCheckRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
    }

    public void verifyCode() {
        // Reads code and phone again from the input fields, so the values sent are the current
        // field contents rather than necessarily the arguments given to submitResetForm.
        code = codeInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();

        loadingDialog.show(getString(R.string.loading0));
        // The code goes through JSONObject.quote, which adds quotes and escapes it, while the
        // phone is placed between literal quotes.
        String cmd = "{c:\"ctl000002\",m:\"cTC\",data:{c_mobile:\"" + phone + "\",c_tmp_cde:" + JSONObject.quote(code) + "}}";

        try {
            verifyCodeRequest = new JSONObject(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, verifyCodeRequest,
                new PhoneCodeVerifyRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Posts the password stored by submitResetForm with the uid read from preferences ("" is the
     * default passed); JSONObject.quote escapes the password.
     */
    final void resetPassword() {
        String uid = PrefsUtil.getString(context, "uid", "");
        String cmd = "{c:\"ctl000001\",m:\"uPWD\",data:{c_uid:\"" + uid + "\",c_password:" + JSONObject.quote(password) + "}}";
        try {
            resetRequest = new JSONObject(cmd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, resetRequest,
                new PhonePasswordResetRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
    }

    @Override
    public void onStop() {
        super.onStop();
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }
}
