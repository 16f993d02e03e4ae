/*
 * Runs the phone sign-up screen on the same layout as email sign-up, with the code views left as
 * the layout defines them. Getting a code goes from requestCode to checkPhoneRegistered, which
 * posts with RegistCheckRequest, and sendSmsCode starts the countdown and posts gTC. The register
 * button goes from validateAndVerifyCode to verifySmsCode, and registerAccount saves profile
 * defaults and posts rU. Each step stores validated input in package-private fields that the later
 * request builders read. Requests are tagged with TAG and cancelled in onStop.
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
 * 手机注册
 * 
 */
public class RegistActivity extends Activity implements View.OnClickListener {
	/**
	 * Same tag string as EmailRegistActivity; it is passed with each post and to cancelAll in
	 * onStop.
	 */
	protected static final String TAG = "RegistActivity";
	Context context;
	// 获取验证码
	private JSONObject sendCodeRequest;
	// 验证手机号码是否重复
	private JSONObject phoneCheckRequest;
	// 验证验证码
	private JSONObject verifyCodeRequest;
	// 短信接口注册
	private JSONObject registerRequest;

	// 短信接口注册提交参数
	// 用户密码
	String password;
	// 用户手机号码
	String phone;

	// 验证码
	String code;
	// 用户昵称
	String nickname = "nickname";
	// 用户姓名
	String username = "username";

	// 手机ID IMEI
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
	 * Created in onCreate and shown while the phone check and code verification requests run.
	 */
	WaitDialog loadingDialog;

	String phoneType;

	/**
	 * Package-private so the visibility listeners can set the password fields' input types.
	 */
	EditText phoneEdit, passwordEdit, codeEdit, confirmPasswordEdit;
	TextView getCodeButton;
	private ImageView backButton;
	private CheckBox showPasswordCheckBox;
	private CheckBox showConfirmPasswordCheckBox;
	private LinearLayout switchLayout;
	private TextView switchText;

	// 计数
	int countdownSeconds = 2 * 60;
	// ActivityManager
	AppManager activityManager;
	/**
	 * Constructed with this activity at field initialization, before onCreate; the countdown
	 * thread started by startCountdown gets the same activity.
	 */
	Handler handler = new RegistCountdownHandler(this);

	UserProfileDao dataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		context = this;
		loadingDialog = new WaitDialog(context);
		activityManager = AppManager.getInstance();
		activityManager.addActivity(this);
		dataStore = new UserProfileDao(context);
		collectDeviceInfo();
		initViews();
	}


	/**
	 * 获取手机相关信息
	 */
	private void collectDeviceInfo() {

		// deviceId stays empty, so c_eq_id and c_imei go out blank.
		deviceId = "";
		deviceType = Build.BRAND + "  " + Build.MODEL;
		phoneType = Build.BRAND;
		osVersion = Build.VERSION.RELEASE;
		appVersion = ServerUtils.getAppVersionName(context);
		channel = ServerUtils.getMetaData(context, "UMENG_CHANNEL");

		// Values that StringUtils.isEmpty flags become empty strings, so a null from getMetaData
		// is not written into a body as the text null.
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
		phoneEdit = (EditText) findViewById(R.id.et_phone_number);
		getCodeButton = (TextView) findViewById(R.id.btn_regist_get_code);
		codeEdit = (EditText) findViewById(R.id.activity_regist_msgcode);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_regist_checkbox_new);
		showConfirmPasswordCheckBox = (CheckBox) findViewById(R.id.cb_regist_checkbox_again);
		// Unlike the email screen, nothing hides the code views here, so requestCode is reachable
		// through btn_regist_get_code.
		findViewById(R.id.btn_regist_ok).setOnClickListener(this);
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		showPasswordCheckBox
				.setOnCheckedChangeListener(new RegistPasswordVisibilityListener(
						this));
		showConfirmPasswordCheckBox
				.setOnCheckedChangeListener(new RegistRepeatPasswordVisibilityListener(
						this));
		// The shared number field is relabelled for a mobile number.
		phoneEdit.setHint(getString(R.string.input_your_mobile));
		switchText = (TextView) findViewById(R.id.text_getister_change);
		switchText.setText(getString(R.string.register_change_email));
		switchLayout = (LinearLayout) findViewById(R.id.lin_getister_change);
		// There is no locale check here; the switch keeps whatever visibility the layout gives it.
		switchLayout.setOnClickListener(this);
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
		case R.id.iv_regist_back:
			// 从Activity管理器中移除当前Activity
			activityManager.finishActivity(this);
			break;
		case R.id.btn_regist_get_code:
			// Trimmed text, so an all-space number arrives as empty.
			requestCode(phoneEdit.getText().toString().trim());
			break;
		case R.id.btn_regist_ok:
			// All four fields are trimmed, both passwords included, so surrounding spaces never
			// count toward the 6 to 20 length.
			validateAndVerifyCode(phoneEdit.getText().toString().trim(),
					codeEdit.getText().toString().trim(), passwordEdit
							.getText().toString().trim(), confirmPasswordEdit
							.getText().toString().trim());
			break;
		case R.id.lin_getister_change:
			// Opens email sign-up and finishes this screen.
			startActivity(new Intent(this, EmailRegistActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	void requestCode(String phone) {
		if (phone.equals("")) {
			ServerUtils.showToastRes(context, R.string.input_your_mobile);
			return;
		} else {
			// The format check is delegated to StringUtils.isMobileNumber and runs only for
			// non-empty input.
			if (!StringUtils.isMobileNumber(phone)) {
				ServerUtils.showToastRes(context,
						R.string.wrong_input_format_phone);
				return;
			}
		}
		// Stored only after validation, because checkPhoneRegistered reads the field.
		this.phone = phone;
		checkPhoneRegistered();
	}

	/**
	 * 计时程序
	 */
	private void startCountdown() {
		// Disabled before the thread starts, so repeated taps cannot start more countdowns.
		getCodeButton.setClickable(false);
		new Thread(new RegistCountdownRunnable(this)).start();
	}

	/**
	 * 判断手机号是否重复
	 * 
	 */
	private void checkPhoneRegistered() {
		loadingDialog.show(getString(R.string.loading0));
		// gCM query under ctl000001 with c_mobile; the email screen sends the same command with
		// c_mail instead.
		String paramJSON = "{" + "c:\"ctl000001\"," + "m:\"gCM\","
				+ "data:{c_mobile:\"" + phone + "\"}}";
		try {
			phoneCheckRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// RegistCheckRequest gets this activity and the shared BaseRequest listeners to handle the
		// reply.
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, phoneCheckRequest, new RegistCheckRequest(this,
						context, BaseRequest.listener, BaseRequest.errorListener));
	}


	/**
	 * 发送短信验证码
	 */
	final void sendSmsCode() {
		// 1.启动计时器
		startCountdown();
		// 2.发送请求
		String paramJSON = "{" + "c:\"ctl000002\"," + "m:\"gTC\","
				+ "data:{c_mobile:\"" + phone + "\"}}";
		// Send command gTC under ctl000002; the countdown started above runs whatever the reply
		// is. RegistCodeVerifyRequest handles it.
		try {
			sendCodeRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, sendCodeRequest, new RegistCodeVerifyRequest(this,
						context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 提交注册验证
	 * 
	 * @param phone
	 *            用户手机号码
	 * @param code
	 *            用户输入验证码
	 * @param password
	 *            用户输入密码
	 * @param confirmPassword
	 *            用户确认密码
	 */
	void validateAndVerifyCode(String phone, String code, String password,
			String confirmPassword) {
		// Stops at the first failing check (number, code, password length, then confirmation);
		// earlier fields may already be updated when a later check fails.
		if (TextUtils.isEmpty(phone)) {
			ServerUtils.showToastRes(context, R.string.input_your_mobile);
			return;
		} else {
			if (!StringUtils.isMobileNumber(phone)) {
				ServerUtils.showToastRes(context,
						R.string.wrong_input_format_phone);
				return;
			}
			this.phone = phone;
		}
		if (TextUtils.isEmpty(code)) {
			ServerUtils.showToastRes(context, R.string.input_code);
			return;
		} else {
			// Kept for verifySmsCode, which sends it as c_tmp_cde.
			this.code = code;
		}
		if (TextUtils.isEmpty(password)) {
			ServerUtils.showToastRes(context, R.string.input_your_pas);
			return;
		}
		else if (password.length() < 6 || password.length() > 20) {
			// 6 to 20 characters inclusive pass; for example, 5 or 21 characters show
			// password_size_wrong.
			ServerUtils.showToastRes(context, R.string.password_size_wrong);
			return;
		}
		else if (!password.equals(confirmPassword)) {
			// Case-sensitive match of the trimmed texts.
			ServerUtils.showToastRes(context, R.string.password_not_same);
			return;
		}

		this.password = password;
		// The dialog is shown here rather than in verifySmsCode.
		loadingDialog.show(getString(R.string.loading0));
		verifySmsCode();
	}

	/**
	 * 注册账号
	 */
	final void registerAccount() {

		PrefsUtil.getString(context, "sex", "");
		PrefsUtil.getString(context, "height", "");
		PrefsUtil.getString(context, "weight", "");
		PrefsUtil.getString(context, "birthday", "");
		// The stored mobile is written back unchanged below; the request body uses the validated
		// phone field instead.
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
		// Local defaults: height 10 and calorie target 10000, the same values sent as c_height and
		// c_ydmb.
		PrefsUtil.putString(context, "height", 10 + "");
		PrefsUtil.putString(context, "weight", weight);
		PrefsUtil.putString(context, "sex",
				"");
		PrefsUtil.putString(context, "mobile", mobile);
		PrefsUtil.putString(context, "username", username);
		PrefsUtil.putString(context, "nickname", nickname);
		PrefsUtil.putString(context, "calory_target", 10000 + "");
		PrefsUtil.putString(context, "year", year);
		// rU registration carrying c_mobile: c_name takes username, c_nick takes nickname,
		// c_blood_pressure_level is sent empty, and deviceId fills both c_eq_id and c_imei.
		StringBuffer submitData = new StringBuffer()
				.append("{c:\"ctl000001\",m:\"rU\",data:{c_name:\""
						+ username + "\",c_nick:\"" + nickname
						+ "\",c_password:\"" + password
						+ "\",c_height:\"" + 10
						+ "\",c_sex:\""
						+ ""
						+ "\",c_blood_pressure_level:\"" + ""
						+ "\",c_weight:\"" + weight + "\",c_birthday:\""
						+ birthday
						+ "\",c_offer:\"Android\","
						+ "c_mobile:\"" + phone + "\"," + "c_eq_id:\""
						+ deviceId + "\","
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
		// RegistSubmitRequest handles the reply.
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, registerRequest, new RegistSubmitRequest(this,
						context, BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 匹对验证码
	 */
	private void verifySmsCode() {
		// Check command cTC under ctl000002, pairing the stored number with the stored code.
		String paramJSON = "{" + "c:\"ctl000002\"," + "m:\"cTC\","
				+ "data:{c_mobile:\"" + phone + "\","
				+ "c_tmp_cde:\"" + code + "\"}}";
		try {
			verifyCodeRequest = new JSONObject(paramJSON);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// RegistCodeCheckRequest handles the reply.
		HttpClient.post(context, ServerUtils.SERVER_URL,
				TAG, verifyCodeRequest, new RegistCodeCheckRequest(
						this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Guards against a null shared queue before cancelling every post tagged with TAG.
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(TAG);
		}
	}
}
