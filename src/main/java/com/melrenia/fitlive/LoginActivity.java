/*
 * Runs the sign-in screen: it collects a phone number or email and a password, checks them, and
 * posts one login request whose body also carries device and app details gathered when the screen
 * is created. The locale decides which inputs are accepted and which register and reset-password
 * screens open. On success, handleLoginResult stores the returned profile in preferences,
 * SettingsStore and the local profile table, then opens either profile setup or the home screen
 * and closes every activity held by AppManager. onStop cancels outstanding requests tagged with
 * TAG.
 */
package com.melrenia.fitlive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.database.UserProfileDao;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.forget.EmailForgetPswActivity;
import com.melrenia.fitlive.forget.ForgetPswActivity;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.register.EmailRegistActivity;
import com.melrenia.fitlive.register.RegistActivity;
import com.melrenia.fitlive.setting.PrivacyProtocolActivity;
import com.melrenia.fitlive.setting.ProfileInitActivity;
import com.melrenia.fitlive.setting.UserProtocolActivity;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ServiceCast")
public class LoginActivity extends Activity implements View.OnClickListener {
    /**
     * Also handed to HttpClient.post, so onStop can cancel this screen's requests by the same tag.
     */
    public static final String TAG = "LoginActivity";
    private EditText usernameEditText;
    EditText passwordEditText;
    private Context context;
    private TextView forgetPswTextView;
    private TextView registTextView;
    String deviceId;

    /**
     * 设备型号
     */
    String deviceModel;
    /**
     * 系统版本
     */
    String osVersion;
    /**
     * app版本
     */
    String appVersion;
    /**
     * 厂商信息
     */
    String brand;
    /**
     * 设备信息
     */
    String model;

    String deviceSerial;
    /**
     * 附加信息
     */
    String extraInfo;

    String umengChannel;

    private ImageView backImageView;

    WaitDialog loadingDialog;
    /** The server's msg of a failed sign-in. */
    String unusedText;

    /**
     * Both start empty, so the identifier that was not entered goes into the request as an empty
     * string.
     */
    private String mobile = "";
    private String email = "";
    private String password;
    private String requestBody;
    private JSONObject requestJson;
    private SettingsStore userSettings;

    private AppManager appManager;
    private UserProfileDao dbHelper;
    private CheckBox agreeCheckBox;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_login);
        // context must be set before initViews and initDeviceInfo, since both pass it to
        // ServerUtils.
        context = this;
        dbHelper = new UserProfileDao(context);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        userSettings = new SettingsStore(this);
        // initViews has to run first: the listener calls below dereference the views it looks up.
        initViews();
        initDeviceInfo();
        forgetPswTextView.setOnClickListener(this);
        registTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        // The checkbox listener is built with this activity as its argument.
        agreeCheckBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
    }

    private void initDeviceInfo() {
        /**
         * 设备id
         */
        deviceId = "";
        /**
         * 设备型号
         */
        deviceModel = android.os.Build.BRAND + "  " + Build.MODEL;
        /**
         * 系统版本
         */
        osVersion = android.os.Build.VERSION.RELEASE;
        /**
         * app版本
         */
        appVersion = ServerUtils.getAppVersionName(context);

        /**
         * 厂商信息
         */
        brand = android.os.Build.BRAND;
        /**
         * 设备信息
         */
        model = Build.MODEL;

        // deviceSerial holds the network type reported by ServerUtils, not a hardware serial.
        deviceSerial = ServerUtils.getNetworkType(context);

        /**
         * 附加信息
         */
        extraInfo = "";

        /**
         * 友盟通道
         */

        umengChannel = ServerUtils.getMetaData(context, "UMENG_CHANNEL");

        // Blank values are replaced with the empty string before they are spliced into the request
        // text in requestLogin; brand, model, deviceSerial and extraInfo are left as they are.
        if (StringUtils.isBlank(deviceId)) {
            deviceId = "";
        }
        if (StringUtils.isBlank(deviceModel)) {
            deviceModel = "";
        }
        if (StringUtils.isBlank(osVersion)) {
            osVersion = "";
        }
        if (StringUtils.isBlank(appVersion)) {
            appVersion = "";
        }
        if (StringUtils.isBlank(umengChannel)) {
            umengChannel = "";
        }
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
            case R.id.iv_login_back:
                appManager.finishActivity(this);
                break;
            case R.id.tv_login:
                String name = usernameEditText.getText().toString().trim();
                String pwd = passwordEditText.getText().toString().trim();
                login(name, pwd);
                break;
            case R.id.rl_forget_paswd:
                // A China locale opens the phone-based reset and register screens; any other
                // locale opens the email-based ones.
                if (ServerUtils.isChinaLocale(context)) {
                    startActivity(new Intent(this, ForgetPswActivity.class));
                } else
                    startActivity(new Intent(this, EmailForgetPswActivity.class));
                break;
            case R.id.tv_login_regist:
                if (ServerUtils.isChinaLocale(context)) {
                    Intent intent = new Intent(context, RegistActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(context, EmailRegistActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    public void initViews() {
        findViewById(R.id.tv_login).setOnClickListener(this);
        usernameEditText = (EditText) findViewById(R.id.activity_login_et_username);
        passwordEditText = (EditText) findViewById(R.id.activity_login_et_password);
        forgetPswTextView = (TextView) findViewById(R.id.rl_forget_paswd);
        registTextView = (TextView) findViewById(R.id.tv_login_regist);
        backImageView = (ImageView) findViewById(R.id.iv_login_back);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_login_checkbox);
        // The hint follows the same locale rule as login: phone or email in a China locale, email
        // only elsewhere.
        if (ServerUtils.isChinaLocale(context)) {
            usernameEditText.setHint(getString(R.string.input_email_phone));
        } else {
            usernameEditText.setHint(getString(R.string.input_your_email));
        }
        findViewById(R.id.tv_user).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
    }

    /**
     * Callers pass trimmed text, so whitespace-only input counts as empty. The username is checked
     * before the password, and each failed check shows one toast and returns without sending
     * anything.
     */
    void login(String user, String pas) {
        if (ServerUtils.isChinaLocale(context)) {
            if (user.equals("")) {
                ServerUtils.showToastRes(context, R.string.input_your_mobile_phone);
                return;
            }
            // A mobile number is tested before an email, so input matching both is stored as
            // mobile.
            if (StringUtils.isMobileNumber(user)) {
                this.mobile = user;
            } else if (StringUtils.isEmail(user)) {
                this.email = user;
            } else {
                ServerUtils.showToastRes(context, R.string.wrong_input_your_mobile_phone);
                return;
            }

        } else {
            if (user.equals("")) {
                ServerUtils.showToastRes(context, R.string.input_your_email);
                return;
            }
            if (StringUtils.isEmail(user)) {
                this.email = user;
            } else {
                ServerUtils.showToastRes(context, R.string.wrong_input_format_email);
                return;
            }
        }


        if (pas.equals("")) {
            ServerUtils.showToastRes(context, R.string.input_your_pas);
            return;
        }
        this.password = pas;
        requestLogin();
    }


    /**
     * The body is written as JSON text with unquoted keys, which org.json's parser accepts, and t
     * is the current time in milliseconds. JSONObject.quote adds the surrounding quotes itself, so
     * c_password has none in the template. deviceId fills both c_eq_id and c_imei.
     */
    void requestLogin() {
        loadingDialog = new WaitDialog(context);
        loadingDialog.show(getString(R.string.loading0));
        // 密码用 JSONObject.quote 转义，防止引号等字符破坏请求结构
        requestBody = "{c:\"ctl000001\",m:\"gL\",t:\"" + System.currentTimeMillis() + "\","
                + "data:{c_mobile:\"" + mobile + "\",c_password:" + JSONObject.quote(password)
                + ",c_eq_id:\"" + deviceId + "\",c_eq_type:\"" + deviceModel
                + "\",c_eq_os:\"" + osVersion + "\",c_mail:\"" + email + "\"," +
                "c_imei:\"" + deviceId + "\"," + "c_app_version:\"" + appVersion + "\",c_offer:\"" + "Android" + "\"}}";

        try {
            requestJson = new JSONObject(requestBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response goes to a LoginResponseListener built with this activity and context plus
        // the shared BaseRequest listeners.
        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, requestJson, new LoginResponseListener(LoginActivity.this, context, BaseRequest.listener, BaseRequest.errorListener));

    }


    /**
     * Every profile field is read from the "data" object of the reply; optString returns an empty
     * string for a missing key.
     */
    final void handleLoginResult(JSONObject result) {
        System.out.println("登陆返回 = result " + result);
        String uid = result.optJSONObject("data").optString("c_uid");
        String name = result.optJSONObject("data").optString("c_name");
        String birthday = result.optJSONObject("data").optString("c_birthday");
        String height = result.optJSONObject("data").optString("c_height");
        String weight = result.optJSONObject("data").optString("c_weight");
        String sex = result.optJSONObject("data").optString("c_sex");
        String mobile = result.optJSONObject("data").optString("c_mobile");
        String target = result.optJSONObject("data").optString("c_ydmb");
        String nick = result.optJSONObject("data").optString("c_nick");
        String year = "";
        String rigist_time = result.optJSONObject("data").optString("c_crt_tm");
        PrefsUtil.putString(context, "registTime", rigist_time);

        // c_wear_way 佩戴方式："0" 记为 0，其余记为 1
        if (result.optJSONObject("data").optString("c_wear_way") != null) {
            if (result.optJSONObject("data").optString("c_wear_way").equals("0")) {
                userSettings.setWearWay(0);
            } else {
                userSettings.setWearWay(1);
            }
        }

        // Fractional heights are truncated, so "172.5" is stored as 172.
        if (height != null && !height.equals("") && !height.equals("0")) {
            userSettings.setHeight((int) Float.parseFloat(height));
        }
        if (!TextUtils.isEmpty(weight)) {
            // A unit suffix is cut off, so "65kg" becomes "65"; otherwise the number is truncated,
            // so "65.8" becomes "65". The trimmed string is what goes to preferences and the
            // database below.
            if (weight.toLowerCase().contains("kg")) {
                weight = weight.split("kg")[0];
            } else {
                weight = (int) Float.parseFloat(weight) + "";
            }
        }
        if (weight != null && !weight.equals("") && !weight.equals("0")) {
            userSettings.setWeight((int) Float.parseFloat(weight));
        }

        // 生日支持 "-" 和 "." 两种分隔，统一转成 "-"
        if (!TextUtils.isEmpty(birthday)) {
            // "1990-05-12" gives year "1990" and stays as it is; "1990.05.12" gives year "1990"
            // and becomes "1990-05-12". The dotted form needs at least three parts.
            if (birthday.contains("-")) {
                year = birthday.split("-")[0];
            } else {
                year = birthday.split("\\.")[0];
                birthday = birthday.split("\\.")[0] + "-" + birthday.split("\\.")[1] + "-" + birthday.split("\\.")[2];
            }
        }
        // These preference keys get the reply's raw strings, except weight and birthday, which
        // were normalised above.
        PrefsUtil.putString(context, "uid", uid);
        PrefsUtil.putString(context, "username", name);
        PrefsUtil.putString(context, "birthday", birthday);
        PrefsUtil.putString(context, "height", height);
        PrefsUtil.putString(context, "weight", weight);
        PrefsUtil.putString(context, "sex", sex);
        userSettings.setMobile(mobile);
        PrefsUtil.putString(context, "mobile", mobile);
        PrefsUtil.putString(context, "calory_target", target);
        PrefsUtil.putString(context, "nickname", nick);
        PrefsUtil.putString(context, "year", year);

        // The wait dialog and success toast come only after the profile is saved.
        loadingDialog.hide();
        Toast.makeText(context, R.string.login_ok, Toast.LENGTH_SHORT).show();
        // The password stored is the one typed on this screen, not a value from the reply.
        PrefsUtil.putPassword(context, password);

        // 数据库中仍是默认用户时，写入登录用户的信息
        String uid_db = (String) dbHelper.queryColumns(new String[]{"uid"}).get(0);
        if (uid_db.equals("-1")) {
            ContentValues values = new ContentValues();
            values.put("uid", uid);
            values.put("height", height);
            values.put("weight", weight);
            values.put("sex", sex);
            values.put("birthday", birthday);
            values.put("nickname", nick);
            values.put("number", mobile);
            values.put("target", target);
            dbHelper.update(uid_db, values);
        }
        System.out.println("登陆 = height = " + height);
        // An empty height, or the value "10", sends the user to ProfileInitActivity with
        // intent_type "1" and does not set the logged-in flag. Any other height marks the user
        // logged in and opens HomeActivity.
        if (height == null || height.equals("") || height.equals("10")) {
            Intent intent = new Intent(context, ProfileInitActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("intent_type", "1");
            bundle.putString("intent_name", "");
            intent.putExtras(bundle);
            startActivity(intent);
            // finishAll runs after startActivity so the new screen is already launched when every
            // tracked activity, this one included, is closed.
            appManager.finishAll();
        } else {
            userSettings.setLoggedIn(true);
            startActivity(new Intent(this, HomeActivity.class));
            appManager.finishAll();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests still pending under TAG are dropped when the screen is stopped; the null check
        // covers an application whose request queue does not exist.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }


}
