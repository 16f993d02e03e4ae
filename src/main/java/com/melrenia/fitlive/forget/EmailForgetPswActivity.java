/*
 * Lets a user reset a password by email through a chain of server requests on one screen. The
 * get-code button validates the address and posts an account check. sendEmailCode starts the
 * resend countdown and posts the request that mails the code. The confirm button validates all
 * four fields and posts the code check, and resetPassword posts the new password for the uid kept
 * in preferences. Each step stores its input in the email, code and password fields for later
 * steps to read, and each reply goes to a request object built with this activity. Every request
 * carries TAG so onStop can cancel those still queued.
 */
package com.melrenia.fitlive.forget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EmailForgetPswActivity extends Activity implements View.OnClickListener {
	private final static String TAG = "EmailForgetPswActivity";

	Context context;
	AppManager navigator;
	private EditText emailInput, codeInput;
	EditText newPswInput, confirmPswInput;
    TextView getCodeButton;
	private ImageView backButton;
	private CheckBox newPswCheckBox, confirmPswCheckBox;
    private JSONObject getCodeRequest, sendCodeRequest, verifyCodeRequest, resetRequest;
	private String email, password, code;

	WaitDialog loadingDialog;

	/**
	 * Starting value of the resend countdown. The task and handler below are built with this
	 * activity in field initializers, which run before onCreate has bound any view.
	 */
	int countdown = 120;
	Runnable countdownTask = new EmailResendCountdown(this);
	Handler handler = new EmailCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsw);
		context = this;
		// The dialog needs a Context, so it is created here rather than as a field.
		// requestMailCode and verifyMailCode show it before posting.
		loadingDialog = new WaitDialog(context);
		navigator = AppManager.getInstance();
		// Registered with the shared activity manager so that the back button can close this
		// screen through navigator.finishActivity.
		navigator.addActivity(this);

		// Views must be bound before the checkbox listeners below are attached, since those
		// listeners read newPswInput and confirmPswInput from this activity.
		initViews();

		newPswCheckBox.setOnCheckedChangeListener(new EmailNewPswToggleListener(this));
		confirmPswCheckBox.setOnCheckedChangeListener(new EmailConfirmPswToggleListener(this));
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_forget_back);
        newPswInput = (EditText) findViewById(R.id.forget_password1);
        confirmPswInput = (EditText) findViewById(R.id.forget_password2);
		emailInput = (EditText) findViewById(R.id.et_modefine_number);
		codeInput = (EditText) findViewById(R.id.activity_modefine_msgcode);
        getCodeButton = (TextView) findViewById(R.id.btn_modefine_get_code);
		findViewById(R.id.btn_modefine_ok).setOnClickListener(this);
        newPswCheckBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_new);
		confirmPswCheckBox = (CheckBox) findViewById(R.id.cb_forget_checkbox_again);
		backButton.setOnClickListener(this);

		getCodeButton.setOnClickListener(this);
		// The layout is shared with ForgetPswActivity, so the number field is reused for the email
		// address and only its hint changes.
		emailInput.setHint(getString(R.string.input_your_email));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_forget_back:
				navigator.finishActivity(this);
				break;
			case R.id.btn_modefine_get_code:
				onEmailCodeClick(emailInput.getText().toString().trim());
				break;
			case R.id.btn_modefine_ok:
                // All four inputs are trimmed, so an entry of only spaces counts as empty and
                // surrounding spaces never reach the length check.
                submitResetForm(emailInput.getText().toString().trim(), codeInput.getText().toString().trim(), newPswInput.getText().toString().trim(), confirmPswInput.getText().toString().trim());
				break;
			default:
				break;
		}
	}

	/**
	 * Checks fields in screen order and stops at the first failure with one toast, so later fields
	 * are not stored. For example, a valid email with a blank code saves this.email, shows
	 * input_code and sends nothing. Passwords of 6 to 20 characters inclusive pass, and the
	 * confirmation must match exactly.
	 */
	void submitResetForm(String email, String code, String password, String confirmPassword) {
		if (TextUtils.isEmpty(email)) {
			ServerUtils.showToastRes(context, R.string.input_your_email);
			return;
		}
		if (!StringUtils.isEmail(email)) {
			ServerUtils.showToastRes(context, R.string.wrong_input_format_email);
			return;
		}
		this.email = email;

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

        verifyMailCode();
	}

    /**
     * Saves the address only after both checks pass; an empty or malformed entry shows a toast and
     * sends nothing.
     */
    void onEmailCodeClick(String email) {
		if (TextUtils.isEmpty(email)) {
			ServerUtils.showToastRes(context, R.string.input_your_email);
			return;
		}
		if (!StringUtils.isEmail(email)) {
			ServerUtils.showToastRes(context, R.string.wrong_input_format_email);
			return;
		}
        this.email = email;

        requestMailCode();
	}

	/**
	 * The countdown starts before the request is built, so it runs whether or not the post goes
	 * through. If the command fails to parse, the trace is printed and sendCodeRequest keeps its
	 * earlier value, which is null on first use, and that value is posted.
	 */
	final void sendEmailCode() {
        startCountdown();

		String cmd = "{c:\"ctl000001\",m:\"sendEmailCode\",data:{c_mail:\"" + email + "\"}}";
		try {
            sendCodeRequest = new JSONObject(cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, sendCodeRequest,
                new EmailCodeSendRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * Disabling clicks first means further taps do not start more countdown threads until the
	 * button is made clickable again. The task runs off the UI thread.
	 */
	private void startCountdown() {
        getCodeButton.setClickable(false);
		new Thread(countdownTask).start();
	}

    /**
     * First step of the flow: shows the loading dialog and posts the account check for the stored
     * address, with the reply handled by EmailAccountCheckRequest.
     */
    public void requestMailCode() {
		String cmd = "{c:\"ctl000001\",m:\"gCM\",data:{c_mail:\"" + email + "\"}}";
		loadingDialog.show(getString(R.string.loading0));

		try {
            getCodeRequest = new JSONObject(cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, getCodeRequest,
                new EmailAccountCheckRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	public void verifyMailCode() {
		// JSONObject.quote adds the surrounding quotes and escapes the code, so a quote or
		// backslash typed by the user stays inside the string value.
		String cmd = "{c:\"ctl000002\",m:\"checkMailCode\",data:{c_mail:\"" + email + "\",c_tmp_cde:" + JSONObject.quote(code) + "}}";

		loadingDialog.show(getString(R.string.loading0));

		try {
            verifyCodeRequest = new JSONObject(cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, verifyCodeRequest,
                new EmailCodeVerifyRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * Posts the password stored by submitResetForm, escaped by JSONObject.quote, together with the
	 * uid read from preferences ("" is passed as the default). No loading dialog is shown here.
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
                new EmailPasswordResetRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	@Override
	public void onStop() {
		super.onStop();
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}
}
