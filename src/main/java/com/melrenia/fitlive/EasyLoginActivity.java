/*
 * Shows the entry screen that offers account login, registration and sign-in through WeChat, QQ,
 * LinkedIn, Twitter or Facebook via the Umeng share API. A platform sign-in starts in
 * loginByPlatform, and the SDK reports the result to authListener. requestEasyLogin builds the
 * login request from the device fields gathered by initDeviceInfo and posts it tagged with
 * PAGE_NAME, which lets onStop cancel it. handleLoginResponse stores the returned profile in
 * SettingsStore, PrefsUtil and UserProfileDao, then opens either profile setup or the home screen
 * and closes every activity registered with AppManager. initDeviceInfo must run before any request
 * is built, because the request concatenates those fields.
 */
package com.melrenia.fitlive;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.database.UserProfileDao;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.register.EmailRegistActivity;
import com.melrenia.fitlive.register.RegistActivity;
import com.melrenia.fitlive.setting.PrivacyProtocolActivity;
import com.melrenia.fitlive.setting.ProfileInitActivity;
import com.melrenia.fitlive.setting.UserProtocolActivity;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一键登录界面
 *
 */
public class EasyLoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Tag given to the HTTP requests posted by requestEasyLogin, so that onStop can cancel them
	 * all with the same value.
	 */
	public static final String PAGE_NAME = "EasyLoginActivity";
	/**
	 * Panel of platform buttons, shown by the "more" button and hidden again by its back button in
	 * onClick.
	 */
	private LinearLayout moreLoginLayout;
	Context context;
	private UserProfileDao dbHelper;
	WaitDialog userInfoManager;
	/**
	 * Filled by initDeviceInfo and concatenated into the login request. deviceId holds the network
	 * type, and imei and reserved are always set to empty here.
	 */
	String 	  imei, deviceType, osVersion, appVersion, phoneBrand, phoneModel, deviceId, reserved, marketChannel;
	/**
	 * Each platform has one request key for its unique user id and one for its token.
	 * requestEasyLogin writes whichever pair it receives as keys inside the data object.
	 */
	String qqOnlyIdKey = "c_platform_only_qq_id", qqTokenKey = "c_qq_sys_token";
	String weixinOnlyIdKey = "c_platform_only_weixin_id", weixinTokenKey = "c_weixin_sys_token";
	String linkedinOnlyIdKey = "c_platform_only_linkedin_id", linkedinTokenKey = "c_linkedin_sys_token";
	String twitterOnlyIdKey = "c_platform_only_twitter_id", twitterTokenKey = "c_twitter_sys_token";
	String facebookOnlyIdKey = "c_platform_only_facebook_id", facebookTokenKey = "c_facebook_sys_token";
	String  extraField;
	private SettingsStore userSettings;
	private AppManager sessionManager;
	/**
	 * Built with this activity. It receives the platform-info results of the calls started by
	 * loginByPlatform.
	 */
	UMAuthListener authListener = new ThirdPartyAuthListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_easy_login);
		context = this;
		dbHelper = new UserProfileDao(context);
		sessionManager = AppManager.getInstance();
		// Registering here means the finishAll calls in handleLoginResponse and onKeyDown also
		// close this screen.
		sessionManager.addActivity(this);
		userSettings = new SettingsStore(this);
		initViews();
		// Must run after context is assigned, because the ServerUtils calls inside it use context.
		initDeviceInfo();
	}

	/**
	 * 初始化控件对象
	 */
	private void initViews() {
		moreLoginLayout = (LinearLayout) findViewById(R.id.lin_more_login);
        findViewById(R.id.tv_easy_login).setOnClickListener(this);
		findViewById(R.id.tv_easy_regist).setOnClickListener(this);
		findViewById(R.id.tv_easy_more).setOnClickListener(this);

		findViewById(R.id.more_platform_back).setOnClickListener(this);
		findViewById(R.id.more_platform_wechat).setOnClickListener(this);
		findViewById(R.id.more_platform_qq).setOnClickListener(this);
		findViewById(R.id.more_platform_linkedin).setOnClickListener(this);
		findViewById(R.id.more_platform_twitter).setOnClickListener(this);
		findViewById(R.id.more_platform_facebook).setOnClickListener(this);
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.tv_easy_login:  //账号登录
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_easy_regist: //快速注册   如果是国内用户,进入手机号注册 否则使用邮箱注册
				if (ServerUtils.isChinaLocale(context)){
					startActivity(new Intent(context, RegistActivity.class));
				}else{
					startActivity(new Intent(context, EmailRegistActivity.class));
				}
				break;
			case R.id.tv_easy_more: //更多登录方式
				moreLoginLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.more_platform_back: //返回到快速登录
				moreLoginLayout.setVisibility(View.GONE);
				break;
			case R.id.more_platform_sina:
				System.out.println("第三方登录  新浪");
				break;
			case R.id.more_platform_wechat:
				System.out.println("第三方登录 微信");
				loginByPlatform(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.more_platform_qq:
				System.out.println("第三方登录  QQ");
				loginByPlatform(SHARE_MEDIA.QQ);
				break;
			case R.id.more_platform_linkedin:
				System.out.println("第三方登录  领英");
				// LinkedIn, Twitter and Facebook first check for an installed client and show a
				// not-installed toast otherwise. WeChat and QQ go straight to the SDK.
				if (isLinkedinInstalled())
					loginByPlatform(SHARE_MEDIA.LINKEDIN);
				else
					Toast.makeText(EasyLoginActivity.this, getText(R.string.not_installed), Toast.LENGTH_SHORT).show();
				break;
			case R.id.more_platform_twitter:
				System.out.println("第三方登录  推特 ");
				if (isTwitterInstalled())
					loginByPlatform(SHARE_MEDIA.TWITTER);
				else
					Toast.makeText(EasyLoginActivity.this, getText(R.string.not_installed), Toast.LENGTH_SHORT).show();
				break;
			case R.id.more_platform_facebook:
				System.out.println("第三方登录  脸书");
				if (isFacebookInstalled())
					loginByPlatform(SHARE_MEDIA.FACEBOOK);
				else
					Toast.makeText(EasyLoginActivity.this, getText(R.string.not_installed), Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_user:
				startActivity(new Intent(context, UserProtocolActivity.class));
				break;
			case R.id.tv_privacy:
				startActivity(new Intent(context, PrivacyProtocolActivity.class));
				break;
		}
	}

	void loginByPlatform(SHARE_MEDIA platform) {
		// The SDK reports the outcome to authListener. It may open another activity, whose result
		// comes back through onActivityResult.
		UMShareAPI.get(this).getPlatformInfo(this, platform, authListener);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Umeng SDK needs the activity result forwarded to it in order to finish an
		// authorisation flow that returned here.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void initDeviceInfo(){
		imei         = "";  // IMEI
		// Joins brand and model with two spaces; for example, brand "A" and model "B" give "A  B".
		deviceType   = Build.BRAND + "  " + Build.MODEL; // 设备型号
		osVersion    = Build.VERSION.RELEASE;
		appVersion   = ServerUtils.getAppVersionName(context);
		phoneBrand   = Build.BRAND;
		phoneModel   = Build.MODEL;
		// Stores the network type under this name. The request built in requestEasyLogin does not
		// include this field.
		deviceId     = ServerUtils.getNetworkType(context);
		reserved     = "";
		marketChannel= ServerUtils.getMetaData(context, "UMENG_CHANNEL");

		// Any value that StringUtils.isEmpty reports as empty is reset to "". phoneBrand and
		// phoneModel are not checked.
		if (StringUtils.isEmpty(imei)) {
			imei = "";
		}
		if (StringUtils.isEmpty(deviceType)) {
			deviceType = "";
		}
		if (StringUtils.isEmpty(osVersion)) {
			osVersion = "";
		}
		if (StringUtils.isEmpty(appVersion)) {
			appVersion = "";
		}
		if (StringUtils.isEmpty(marketChannel)) {
			marketChannel = "";
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (BaseApplication.getRequestQueue() != null) {
			// Cancels pending requests tagged PAGE_NAME once the screen stops, so a login started
			// here is dropped when the user leaves.
			BaseApplication.getRequestQueue().cancelAll(PAGE_NAME);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the Umeng SDK resources held for this activity.
		UMShareAPI.get(this).release();
	}

	/**
	 * 第三方登录
	 */
	final void requestEasyLogin(String c_name, String c_head, String c_reg_src, String onlyIdKey, String
			onlyIdValue, String tokenKey,String tokenValue) {
		// The current time in milliseconds, sent as the t field of the request.
		String times = String.valueOf(System.currentTimeMillis());
		// The request is built as text. c_name, c_head, the id value and the token value pass
		// through JSONObject.quote, which adds quotes and escapes. The device fields and c_reg_src
		// are inserted between plain quotes, and the two key names are inserted bare. c_ydmb is
		// fixed at "10000".
		String requestData = "{c:\"ctl000001\",m:\"gLTNB\",t:\""+times+"\","+
				"data:{c_name:"+JSONObject.quote(c_name)+",c_head:"+JSONObject.quote(c_head)+",c_eq_type:\""+deviceType+"\",c_eq_os:\""+osVersion+"\"," +
				"c_imei:\""+imei+"\",c_app_version:\""+appVersion+"\",c_phone_type:\""+phoneBrand+"\"," +
				"c_market_sources:\""+marketChannel+"\",c_offer:\"Android\",c_sex:\"\",c_city:\"\"," +
				"c_province:\"\",c_ydmb:\"10000\",c_height:\"\",c_weight:\"\",c_birthday:\"\",c_reg_src:\""+c_reg_src+"\"," +
				onlyIdKey+":"+JSONObject.quote(onlyIdValue)+",";
		// The text above ends with a comma, so the token pair becomes the last entry and the two
		// braces close data and then the outer object.
		requestData += tokenKey+":"+JSONObject.quote(tokenValue)+"}}";

		JSONObject json = null;
		try {
			// org.json accepts the unquoted keys used above. If parsing throws, the trace is
			// printed and json stays null before the post.
			json = new JSONObject(requestData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The reply is handled by this listener, built with this activity, its context and the
		// shared BaseRequest callbacks.
		EasyLoginResponseListener listener = new EasyLoginResponseListener(EasyLoginActivity.this, context, BaseRequest.listener, BaseRequest.errorListener);
		// The PAGE_NAME tag ties this request to the cancelAll call in onStop.
		HttpClient.post(context, ServerUtils.SERVER_URL, PAGE_NAME, json, listener);
	}

	/**
	 * 第三方登录
	 */
	void handleLoginResponse(JSONObject response) {
		String uid, username, birthday, height, weight,
				sex, mobile, nickname, calory_target, registTime ,
				wearWay, c_calibration_systolic /*高压*/, c_calibration_diastolic, c_calibration_heart, c_blood_pressure_level, year = "";

		// Every value is read from the response's "data" object, which must be present. isNull is
		// true for both a missing key and JSON null, so either case becomes "".
		uid      				= response.optJSONObject("data").isNull("c_uid") ? "" : response.optJSONObject("data").optString("c_uid");
		username 				= response.optJSONObject("data").isNull("c_name") ? "" : response.optJSONObject("data").optString("c_name");
		birthday 				= response.optJSONObject("data").isNull("c_birthday") ? "" : response.optJSONObject("data").optString("c_birthday");
		height   				= response.optJSONObject("data").isNull("c_height") ? "" : response.optJSONObject("data").optString("c_height");
		weight   				= response.optJSONObject("data").isNull("c_weight") ? "" : response.optJSONObject("data").optString("c_weight");
		sex      				= response.optJSONObject("data").isNull("c_sex") ? "" : response.optJSONObject("data").optString("c_sex");
		mobile 					= response.optJSONObject("data").isNull("c_mobile") ? "" : response.optJSONObject("data").optString("c_mobile");
		calory_target   		= response.optJSONObject("data").isNull("calory_target") ? "" : response.optJSONObject("data").optString("calory_target");
		nickname 				= response.optJSONObject("data").isNull("c_nick") ? "" : response.optJSONObject("data").optString("c_nick");
		registTime 				= response.optJSONObject("data").isNull("c_crt_tm") ? "" : response.optJSONObject("data").optString("c_crt_tm");
		c_blood_pressure_level 	= response.optJSONObject("data").isNull("c_blood_pressure_level") ? "": response.optJSONObject("data").optString("c_blood_pressure_level");
		c_calibration_heart		= response.optJSONObject("data").isNull("c_calibration_heart") ? "": response.optJSONObject("data").optString("c_calibration_heart");
		c_calibration_diastolic	= response.optJSONObject("data").isNull("c_calibration_diastolic") ? "": response.optJSONObject("data").optString("c_calibration_diastolic");
		c_calibration_systolic	= response.optJSONObject("data").isNull("c_calibration_systolic") ? "": response.optJSONObject("data").optString("c_calibration_systolic");
		wearWay                 = response.optJSONObject("data").isNull("c_wear_way") ? "" : response.optJSONObject("data").optString("c_wear_way");
		System.out.println("第三方登录   uid = " + uid);
		System.out.println("第三方登录   username = " + username);
		System.out.println("第三方登录   birthday = " + birthday);
		System.out.println("第三方登录   height = " + height);
		System.out.println("第三方登录   weight = " + weight);
		System.out.println("第三方登录   sex = " + sex);
		System.out.println("第三方登录   mobile = " + mobile);
		System.out.println("第三方登录   calory_target = " + calory_target);
		System.out.println("第三方登录   nickname = " + nickname);
		System.out.println("第三方登录   registTime = " + registTime);

		// Any value other than "0", including empty, sets wear way 1.
		if (wearWay.equals("0")) {
			userSettings.setWearWay(0);
		} else {
			userSettings.setWearWay(1);
		}
		// Empty and "0" are skipped. Otherwise the height is parsed as a number and truncated, so
		// "170" and "170.5" both give 170. The weight is stored after it is normalised below.
		if (height != null && !height.equals("") && !height.equals("0")) {
			userSettings.setHeight((int) Float.parseFloat(height));
		}
		// Normalises the weight. "65kg" becomes "65" by splitting on "kg", and "65.8" is parsed
		// and truncated to "65".
		if (!TextUtils.isEmpty(weight)) {
			if (weight.toLowerCase().contains("kg")) {
				weight = weight.split("kg")[0];
			} else {
				weight = (int) Float.parseFloat(weight) + "";
			}
		}
		// Empty and "0" are skipped. Otherwise the normalised text is parsed again, so "65" gives
		// 65.
		if (weight != null && !weight.equals("") && !weight.equals("0")) {
			userSettings.setWeight((int) Float.parseFloat(weight));
		}
		// "1990-05-12" keeps its form and gives year "1990". "1990.05.12" gives year "1990" and is
		// rewritten as "1990-05-12".
		if (!TextUtils.isEmpty(birthday)) {
			if (birthday.contains("-")) {
				year     = birthday.split("-")[0];
			} else {
				year     = birthday.split("\\.")[0];
				birthday = birthday.split("\\.")[0] + "-" + birthday.split("\\.")[1] + "-" + birthday.split("\\.")[2];
			}
		}
		// Every profile value is saved as a string preference. The password preference is set to
		// empty for this login type.
		PrefsUtil.putString(context, "registTime", registTime);
		PrefsUtil.putString(context, "uid", uid);
		PrefsUtil.putString(context, "username", username);
		PrefsUtil.putString(context, "birthday", birthday);
		PrefsUtil.putString(context, "height", height);
		PrefsUtil.putString(context, "weight", weight);
		PrefsUtil.putString(context, "sex", sex);
		userSettings.setMobile(mobile);
		PrefsUtil.putString(context, "mobile", mobile);
		PrefsUtil.putString(context, "calory_target", calory_target);
		PrefsUtil.putString(context, "nickname", nickname);
		PrefsUtil.putString(context, "year", year);
		userInfoManager.hide();
		PrefsUtil.putString(context, "password", "");

		// Reads the first uid value from the profile table. Only when that value is "-1" is the
		// row with that id updated with the server profile.
		String userId = dbHelper.queryColumns(new String[]{"uid"}).get(0);
		if (userId.equals("-1")) {
			ContentValues cv = new ContentValues();
			cv.put("uid", uid);
			cv.put("height", height);
			cv.put("weight", weight);
			cv.put("sex", sex);
			cv.put("birthday", birthday);
			cv.put("nickname",nickname);
			cv.put("number", mobile);
			cv.put("target", calory_target);
			dbHelper.update(userId, cv);
		}
		System.out.println("第三方登录 = height = " + height);
		// An empty height or the value "10" sends the user to ProfileInitActivity with intent_type
		// "1" and the username. Any other height marks the user as logged in and opens
		// HomeActivity. Both paths then close all registered activities.
		if (height == null || height.equals("") || height.equals("10")) {
			Intent intent = new Intent(this, ProfileInitActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("intent_type", "1");
			bundle.putString("intent_name", username);
			intent.putExtras(bundle);
			startActivity(intent);
			sessionManager.finishAll();
		} else {
			Toast.makeText(context, R.string.login_ok, Toast.LENGTH_SHORT).show();
			userSettings.setLoggedIn(true);
			startActivity(new Intent(this, HomeActivity.class));
			sessionManager.finishAll();
		}
		System.out.println("第三方登录   结束 = ");
	}

	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	private long lastBackPressTime = 0l; // 首次点击返回按钮的时间
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second press within 2000 ms exits. For example, presses at 10000 and 11500 are
			// 1500 apart, which is not over 2000, so finishAll runs. Returning true consumes the
			// key, so the default back handling never finishes the activity.
			if((System.currentTimeMillis()-lastBackPressTime) > 2000){
				Toast.makeText(getApplicationContext(), R.string.out_app, Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			}else{
				sessionManager.finishAll();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 判断facebook是否安装 */
	private boolean isFacebookInstalled(){
		// Lists installed packages and skips any with FLAG_SYSTEM set. It returns true at the
		// first non-system package named after either Facebook client, and false if none is found.
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> info = packageManager.getInstalledPackages(0);
		for (int i = 0; i < info.size(); i++) {
			PackageInfo pak = info.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String page = pak.packageName;
				if (page != null && !page.equals("")) {
					System.out.println("第三方登录需要 = i = " + i + "  page = " + page);
					if (pak.packageName.equals("com.facebook.katana") || pak.packageName.equals("com.facebook.orca")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 判断Twitter是否安装 */
	private boolean isTwitterInstalled(){
		// Same scan as isFacebookInstalled, matching only the Twitter client package.
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> info = packageManager.getInstalledPackages(0);
		for (int i = 0; i < info.size(); i++) {
			PackageInfo pak = info.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String page = pak.packageName;
				if (page != null && !page.equals("")) {
					System.out.println("第三方登录需要 = i = " + i + "  page = " + page);
					if (pak.packageName.equals("com.twitter.android")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** 判断Linkedin是否安装 */
	private boolean isLinkedinInstalled(){
		// Same scan as isFacebookInstalled, matching only the LinkedIn client package.
		PackageManager packageManager = getPackageManager();
		List<PackageInfo> info = packageManager.getInstalledPackages(0);
		for (int i = 0; i < info.size(); i++) {
			PackageInfo pak = info.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				String page = pak.packageName;
				if (page != null && !page.equals("")) {
					System.out.println("第三方登录需要 = i = " + i + "  page = " + page);
					if (pak.packageName.equals("com.linkedin.android")) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
