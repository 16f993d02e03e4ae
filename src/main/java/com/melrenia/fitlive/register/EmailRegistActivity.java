/*
 * Runs the email sign-up screen: it validates the typed address and passwords, then posts JSON
 * command bodies to ServerUtils.SERVER_URL through HttpClient, each paired with a response handler
 * built with this activity. The register button goes through validateAndCheckEmail to
 * checkEmailStatus, requestCode leads to checkEmailRegistered, and validateAndVerifyCode leads to
 * verifyMailCode. sendEmailCode starts the countdown and posts the send command, and
 * registerAccount saves profile defaults to PrefsUtil and posts the rU account request. Validated
 * input is kept in package-private fields between steps, so the request builders read email,
 * password and the code from them rather than from parameters. Every post carries TAG, which
 * onStop cancels.
 */
package com.melrenia.fitlive.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.database.UserProfileDao;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.setting.PrivacyProtocolActivity;
import com.melrenia.fitlive.setting.UserProtocolActivity;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册
 * 
 */
public class EmailRegistActivity extends Activity implements View.OnClickListener {
	/**
	 * Passed to every HttpClient.post here and to cancelAll in onStop; RegistActivity uses the
	 * same string, so requests from either screen share one tag.
	 */
	protected static final String TAG = "RegistActivity";
	/**
	 * Set to this in onCreate and used as the Context for dialogs, toasts, preferences and posts;
	 * null until then.
	 */
	Context context;
	// 获取验证码
	private JSONObject sendCodeRequest;
	// 验证验证码
	private JSONObject verifyCodeRequest;
	// 邮箱注册
	private JSONObject registerRequest;
	// 检测邮箱
	private JSONObject mailCheckRequest;
	// 用户密码
	String password;
	// 用户电邮
	String email;
	// 验证码
	String passwordInput;
	// 用户昵称
	String nickname = "nickname";
	// 用户姓名
	String username = "username";

	// 手机ID
	// IMEI
	String deviceId;
	// 应用版本
	String appVersion;
	// 手机型号
	String deviceType;
	// OS版本
	String osVersion;
	// 渠道名
	String channel;

	/**
	 * Created in onCreate and shown with the loading0 text before server requests.
	 */
	WaitDialog loadingDialog;

	/**
	 * Holds Build.BRAND alone, while deviceType joins brand and model with two spaces; sent as
	 * c_phone_type.
	 */
	String phoneType;

	private RelativeLayout registerLayout;
	private View registerView;
	/**
	 * Package-private so the password toggle listeners can change these fields' input types
	 * directly.
	 */
	EditText emailEdit, passwordEdit, codeEdit, confirmPasswordEdit;
	TextView getCodeButton;
	private ImageView backButton;
	private CheckBox showPasswordCheckBox;
	private CheckBox showConfirmPasswordCheckBox;
	private LinearLayout switchLayout;
	private TextView switchText;
	UserProfileDao dataStore;

	// 计数
	int countdownSeconds = 2 * 60;
	AppManager activityManager;
	/**
	 * Built during field initialization with this activity, before onCreate runs; startCountdown
	 * hands the same activity to its countdown thread.
	 */
	Handler handler = new EmailCountdownHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		context = this;
		loadingDialog = new WaitDialog(context);
		activityManager = AppManager.getInstance();
		// 将当前Activity加入Activity管理器中
		activityManager.addActivity(this);
		dataStore = new UserProfileDao(context);
		// Fills the device fields once; the request bodies built later read them.
		collectDeviceInfo();
		initViews();
	}

	/**
	 * 获取手机相关信息
	 */
	private void collectDeviceInfo() {

		// deviceId is set empty here, so c_eq_id and c_imei go out blank.
		deviceId = "";
		deviceType = Build.BRAND + "  " + Build.MODEL;
		phoneType = Build.BRAND;
		osVersion = Build.VERSION.RELEASE;
		// Version name and the UMENG_CHANNEL manifest meta-data come from ServerUtils and are
		// normalized below if empty.
		appVersion = ServerUtils.getAppVersionName(context);
		channel = ServerUtils.getMetaData(context, "UMENG_CHANNEL");

		// Each value StringUtils.isEmpty flags is reset to an empty string before it is
		// concatenated into request bodies, since Java would write a null reference there as the
		// text null.
		if (StringUtils.isEmpty(deviceId))
			deviceId = "";
		if (StringUtils.isEmpty(deviceType))
			deviceType = "";
		if (StringUtils.isEmpty(osVersion))
			osVersion = "";
		if (StringUtils.isEmpty(appVersion))
			appVersion = "";
		if (StringUtils.isEmpty(channel))
			channel = "";
		if (StringUtils.isEmpty(phoneType))
			phoneType = "";
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_regist_back);
		passwordEdit = (EditText) findViewById(R.id.regist_et_password1);
		confirmPasswordEdit = (EditText) findViewById(R.id.regist_et_password2);
		emailEdit = (EditText) findViewById(R.id.et_phone_number);
		getCodeButton = (TextView) findViewById(R.id.btn_regist_get_code);
		codeEdit = (EditText) findViewById(R.id.activity_regist_msgcode);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_regist_checkbox_new);
		showConfirmPasswordCheckBox = (CheckBox) findViewById(R.id.cb_regist_checkbox_again);
		registerView = findViewById(R.id.register_view);
		registerLayout = (RelativeLayout) findViewById(R.id.register_rela);
		// The email layout hides the code row and the get-code button, so on this screen
		// registration starts from btn_regist_ok through validateAndCheckEmail.
		registerView.setVisibility(View.GONE);
		registerLayout.setVisibility(View.GONE);
		getCodeButton.setVisibility(View.GONE);
		findViewById(R.id.btn_regist_ok).setOnClickListener(this);
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		// Each checkbox gets its own listener holding this activity; checking it shows the
		// matching password field in plain text.
		showPasswordCheckBox
				.setOnCheckedChangeListener(new EmailPasswordToggleListener(
						this));
		showConfirmPasswordCheckBox
				.setOnCheckedChangeListener(new EmailConfirmPasswordToggleListener(
						this));
		// The layout is shared with phone sign-up, so the number field is relabelled for an email
		// address.
		emailEdit.setHint(getString(R.string.input_your_email));
		switchText = (TextView) findViewById(R.id.text_getister_change);
		switchText.setText(getString(R.string.register_change_phone));
		switchLayout = (LinearLayout) findViewById(R.id.lin_getister_change);
		switchLayout.setOnClickListener(this);
		// The switch to phone sign-up is shown only when ServerUtils.isChinaLocale reports true.
		if (ServerUtils.isChinaLocale(context)) {
			switchLayout.setVisibility(View.VISIBLE);
		} else {
			switchLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.tv_user).setOnClickListener(this);
		findViewById(R.id.tv_privacy).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user:
			startActivity(new Intent(this, UserProtocolActivity.class));
			break;
		case R.id.tv_privacy:
			startActivity(new Intent(this, PrivacyProtocolActivity.class));
			break;
		// Unregisters from the activity manager and finishes the screen.
		case R.id.iv_regist_back:
			// 从Activity管理器中移除当前Activity
			activityManager.finishActivity(this);
			break;
		case R.id.btn_regist_get_code:
			// Input is trimmed, so an address of only spaces reaches requestCode as an empty
			// string.
			requestCode(emailEdit.getText().toString().trim());
			break;
		case R.id.btn_regist_ok:
			// The register path skips the code field: only address, password and confirmation are
			// checked before checkEmailStatus.
			validateAndCheckEmail(emailEdit.getText().toString().trim(),
					passwordEdit.getText().toString().trim(), confirmPasswordEdit.getText().toString().trim());
			break;
		case R.id.lin_getister_change:
			// Opens phone sign-up and finishes this screen, so going back does not return to it.
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	void requestCode(String email) {
		// getText().toString() never yields null, so equals on the trimmed input is a plain empty
		// check; the format is checked only for a non-empty address.
		if (email.equals("")) {
			ServerUtils.showToastRes(context, R.string.input_your_email);
			return;
		} else {
			if (!StringUtils.isEmail(email)) {
				ServerUtils.showToastRes(context,
						R.string.wrong_input_format_email);
				return;
			}
		}
		// The address is stored only after both checks pass, because checkEmailRegistered reads
		// this field rather than a parameter.
		this.email = email;
		checkEmailRegistered();
	}

	/**
	 * 计时程序
	 */
	private void startCountdown() {
		// 获取验证码计时
		getCodeButton.setClickable(false);
		// The button is made unclickable before the thread starts, so taps during the countdown
		// cannot start a second thread.
		new Thread(new EmailCountdownRunnable(this)).start();
	}

	/**
	 * 检测邮箱
	 * 
	 */
	private void checkEmailRegistered() {
		loadingDialog.show(getString(R.string.loading0));
		// Query command gCM under ctl000001 with the address as c_mail, concatenated into the text
		// and then parsed by JSONObject.
		String paramJSON = "{" + "c:\"ctl000001\"," + "m:\"gCM\","
				+ "data:{c_mail:\"" + email + "\"}}";
		try {
			mailCheckRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// EmailCheckRequest receives this activity and the shared BaseRequest listeners and
		// handles the reply.
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, mailCheckRequest,
				new EmailCheckRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 获取邮箱状态
	 * 
	 */
	private void checkEmailStatus() {
		loadingDialog.show(getString(R.string.loading0));
		// Same gCM query as checkEmailRegistered; only the handler differs,
		// EmailUniqueCheckRequest, which keeps the register path apart from the code path.
		String paramJSON = "{" + "c:\"ctl000001\"," + "m:\"gCM\","
				+ "data:{c_mail:\"" + email + "\"}}";
		try {
			mailCheckRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, mailCheckRequest,
				new EmailUniqueCheckRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 发送邮件验证码
	 */
	final void sendEmailCode() {
		// 1.启动计时器
		startCountdown();
		// 2.发送请求
		String paramJSON = "{" + "c:\"ctl000001\"," + "m:\"sendEmailCode\","
				+ "data:{c_mail:\"" + email + "\"}}";
		// The countdown has already started above, so it runs however this request ends;
		// EmailCodeVerifyRequest handles the reply.
		try {
			sendCodeRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, sendCodeRequest,
				new EmailCodeVerifyRequest(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 验证邮件验证码提交验证
	 * 
	 * @param email
	 *            用户邮箱
	 * @param passwordInput
	 *            用户输入验证码
	 * @param password
	 *            用户输入密码
	 * @param confirmPassword
	 *            用户确认密码
	 */
	void validateAndVerifyCode(String email, String passwordInput,
			String password, String confirmPassword) {
		// Checks run in a fixed order (address, code, password length, confirmation) and stop at
		// the first failure with a toast; fields assigned before that failure keep their new
		// values.
		if (TextUtils.isEmpty(email)) {
			ServerUtils.showToastRes(context, R.string.input_your_email);
			return;
		} else {
			if (!StringUtils.isEmail(email)) {
				ServerUtils.showToastRes(context,
						R.string.wrong_input_format_email);
				return;
			}
			this.email = email;
		}
		// 非空验证
		if (TextUtils.isEmpty(passwordInput)) {
			ServerUtils.showToastRes(context, R.string.input_your_pas);
			return;
		} else {
			// passwordInput holds the verification code, which verifyMailCode later sends as
			// c_tmp_cde.
			this.passwordInput = passwordInput;
		}

		// 非空验证、字符长度验证
		if (TextUtils.isEmpty(password)) {
			ServerUtils.showToastRes(context, R.string.input_your_pas);
			return;
		}
		else if (password.length() < 6 || password.length() > 20) {
			// Length bounds are inclusive: 6 and 20 characters pass, while 5 or 21 show
			// password_size_wrong.
			ServerUtils.showToastRes(context, R.string.password_size_wrong);
			return;
		}
		else if (!password.equals(confirmPassword)) {
			// equals is case-sensitive and compares the trimmed texts, so abc123 against ABC123 is
			// rejected.
			ServerUtils.showToastRes(context, R.string.password_not_same);
			return;
		}

		// Stored only after every check passes, for registerAccount to read later.
		this.password = password;
		loadingDialog.show(getString(R.string.loading0));
		verifyMailCode();
	}

	/**
	 * 验证邮件注册提交验证
	 * 
	 * @param email
	 *            用户邮箱
	 * @param password
	 *            用户输入密码
	 * @param confirmPassword
	 *            用户确认密码
	 */
	void validateAndCheckEmail(String email, String password,
			String confirmPassword) {
		// Same checks as validateAndVerifyCode, without the code field.
		if (TextUtils.isEmpty(email)) {
			ServerUtils.showToastRes(context, R.string.input_your_email);
			return;
		} else {
			if (!StringUtils.isEmail(email)) {
				ServerUtils.showToastRes(context,
						R.string.wrong_input_format_email);
				return;
			}
			this.email = email;
		}

		// 非空验证、字符长度验证
		if (TextUtils.isEmpty(password)) {
			ServerUtils.showToastRes(context, R.string.input_your_pas);
			return;
		}
		else if (password.length() < 6 || password.length() > 20) {
			ServerUtils.showToastRes(context, R.string.password_size_wrong);
			return;
		}
		else if (!password.equals(confirmPassword)) {
			ServerUtils.showToastRes(context, R.string.password_not_same);
			return;
		}

		// The stored password waits in the field for registerAccount; checkEmailStatus itself
		// sends only the address.
		this.password = password;
		loadingDialog.show(getString(R.string.loading0));
		checkEmailStatus();
	}

	/**
	 * 注册账号
	 */
	final void registerAccount() {

		PrefsUtil.getString(context, "sex", "");
		PrefsUtil.getString(context, "height", "");
		PrefsUtil.getString(context, "weight", "");
		PrefsUtil.getString(context, "birthday", "");
		// The stored mobile is read here and written back unchanged below.
		String mobile = PrefsUtil.getString(context, "mobile", "");
		// 最新的运动目标信息
		PrefsUtil.getString(context, "calory_target", "");
		String weight = "";
		if (!TextUtils.isEmpty("")) {
			if ("".toLowerCase().contains("kg")) {
				weight = "".split("kg")[0];
			} else {
				weight = ((int) Float.parseFloat("")) + "";
			}
		}
		String birthday = "";
		String year = "";
		if (!TextUtils.isEmpty("")) {
			if ("".contains("-")) {
				year = "".split("-")[0];
			} else {
				year = "".split("\\.")[0];
				birthday = "".split("\\.")[0] + "-" + "".split("\\.")[1]
						+ "-" + "".split("\\.")[2];
			}
		}
		PrefsUtil.putString(context, "birthday", birthday);
		// Local profile defaults: height 10 and calorie target 10000, the same values sent as
		// c_height and c_ydmb in the body below.
		PrefsUtil.putString(context, "height", 10 + "");
		PrefsUtil.putString(context, "weight", weight);
		PrefsUtil.putString(context, "sex",
				"");
		PrefsUtil.putString(context, "mobile", mobile);
		// username and nickname hold their initial values unless another class in the package
		// changes these package-private fields.
		PrefsUtil.putString(context, "username", username);
		PrefsUtil.putString(context, "nickname", nickname);
		PrefsUtil.putString(context, "calory_target", 10000 + "");
		PrefsUtil.putString(context, "year", year);
		// Registration command rU: it carries c_mail rather than c_mobile, c_offer is always
		// Android, c_name and c_nick both take username, and deviceId fills both c_eq_id and
		// c_imei.
		StringBuffer submitData = new StringBuffer()
				.append("{c:\"ctl000001\",m:\"rU\",data:{c_name:\""
						+ username + "\",c_nick:\"" + username
						+ "\",c_password:\"" + password
						+ "\",c_height:\"" + 10
						+ "\",c_sex:\"" + ""
						+ "\",c_weight:\"" + weight + "\",c_birthday:\""
						+ birthday
						+ "\",c_offer:\"Android\","
						+ "c_mail:\"" + email + "\","
						+ "c_eq_id:\"" + deviceId + "\","
						+ "c_ydmb:\"10000\","
						+ "c_eq_type:\"" + deviceType + "\","
						+ "c_eq_os:\"" + osVersion + "\","
						+ "c_imei:\"" + deviceId + "\","// IMEI
						+ "c_app_version:\"" + appVersion + "\","
						+ "c_phone_type:\"" + phoneType + "\","
						// 标识包的渠道名
						+ "c_market_sources:\"" + channel
						+ "\"}}");
		try {
			registerRequest = new JSONObject(submitData.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// EmailRegisterRequest handles the reply to the rU post.
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, registerRequest, new EmailRegisterRequest(this,
						context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 邮件验证码提交验证
	 */
	private void verifyMailCode() {
		// Check command checkMailCode under ctl000002, pairing the stored address with the stored
		// code.
		String paramJSON = "{" + "c:\"ctl000002\"," + "m:\"checkMailCode\","
				+ "data:{c_mail:\"" + email + "\"," + "c_tmp_cde:\""
				+ passwordInput + "\"}}";
		try {
			verifyCodeRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// EmailCodeCheckRequest receives the reply; the loading dialog was already shown by
		// validateAndVerifyCode.
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, verifyCodeRequest, new EmailCodeCheckRequest(this,
						context, BaseRequest.listener, BaseRequest.errorListener));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The shared queue may be null, so it is checked first; cancelAll(TAG) drops pending posts
		// when the screen stops.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}
}
