/*
 * Shows a splash screen while a background thread collects device details, looks up the public IP
 * and posts them to the server, then sends the user on. onCreate resets the notification-listener
 * component, registers with AppManager, fills the device fields and starts SplashInitRunnable,
 * which calls init. onInitFinished reads the stored auto-login and login flags and queues a
 * delayed message to SplashHandler. Message 4 leads to autoLogin, which posts its own request with
 * EasyLoginSuccessListener. Both posts use TAG, which onStop passes to cancelAll on the shared
 * request queue.
 */
package com.melrenia.fitlive;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;

import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity  extends Activity {
    public static final String TAG = "SplashActivity";
    private LinearLayout layout;
    private JSONObject loginJson;
    private JSONObject uploadJson;
    /**
     * Starts at 3 and goes down by one on each autoLogin call.
     */
    int retryCount = 3;
    /**
     * Cleared at the start of every autoLogin call.
     */
    boolean loginPending = false;
    String deviceModel;
    String brand;
    String model;
    String networkType;
    String channel;
    String appVersion;
    String osVersion;
    String simType;
    String imei;
    String ip;
    Context context;
    SettingsStore settings;
    String mobile;
    String caloryTarget;
    String nickname;
    String createTime;
    String password;
    String bloodPressureLevel;
    String calibrationHeart;
    String calibrationDiastolic;
    String calibrationSystolic;
    String uid;
    String username;
    String birthday;
    String height;
    String weight;
    String sex;
    AppManager appManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Created early because onInitFinished reads the auto-login and login flags from it.
        settings = new SettingsStore(this);
        System.out.println("通知 开始了");
        this.resetNotificationListener();

        // Assigned before initDeviceInfo, which passes context to the ServerUtils lookups.
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        // Runs on the main thread before the worker starts, so init always sees the device fields
        // already filled.
        this.initDeviceInfo();

        // Network calls go on their own thread because Android throws NetworkOnMainThreadException
        // for blocking I/O on the UI thread.
        new Thread(new SplashInitRunnable(this)).start();
    }

    /** Runs on the SplashInitRunnable thread: the IP lookup, then the device-info upload. */
    final void init() {
        fetchIpAddress();
        uploadDeviceInfo();
    }

    /**
     * Message codes of SplashHandler: 5 opens the agreement screen, 4 runs the auto-login, 1 opens
     * the sign-in screen.
     */
    final void onInitFinished() {
        // Each branch waits 2000 ms on the handler, which keeps the splash visible for about two
        // seconds.
        if(!settings.isAutoLoginEnabled()) {
            handler.sendEmptyMessageDelayed(5,2000);
        } else {
            System.out.println("英文自动登录 检查状态= checkLogin = " + settings.isLoggedIn());
            if (settings.isLoggedIn()) {
                handler.sendEmptyMessageDelayed(4,2000);
            } else {
                handler.sendEmptyMessageDelayed(1,2000);
            }
        }
    }

    /**
     * Builds the request as text with unquoted keys, which org.json accepts, and stamps t with the
     * current milliseconds. The profile fields c_sex through c_birthday are always sent as empty
     * strings.
     */
    final void autoLogin() {
        loginPending = false;
        retryCount --;

        String c_phone_type = brand;
        String c_eq_type = deviceModel;
        String c_eq_os = osVersion;
        String c_imei = imei;
        String c_app_version = appVersion;
        String c_market_sources = channel;

        System.out.println("英文进入 = DEVICE_ID 111 = " + c_imei);
        String jsonStr = "{c:\"ctl000001\",m:\"autoLogin\",t:\"" + System.currentTimeMillis() + "\",data:{c_phone_type:\"" + c_phone_type +
                "\",c_eq_type:\"" + c_eq_type + "\",c_eq_os:\"" + c_eq_os + "\",c_imei:\"" + c_imei + "\",c_app_version:\""
                + c_app_version + "\",c_market_sources:\"" + c_market_sources +
                "\",c_offer:\"Android\",c_sex:\"" + "" + "\",c_city:\"" + "" + "\",c_province:\"" + "" + "\",c_reg_src:\"" + "" + "\",c_ydmb:\"" + "" +
                "\",c_height:\"" + "" + "\",c_weight:\"" + "" + "\",c_birthday:\"" + "" + "\"}}";
        try {
            loginJson = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("英文自动登录 = " + loginJson.toString());
        // Goes to SERVER_URL with TAG, so onStop can drop it if the splash stops first.
        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, loginJson, new EasyLoginSuccessListener(this,context,
                BaseRequest.listener,BaseRequest.errorListener));

    }

    /**
     * Depends on fetchIpAddress having run first in init, so c_ip holds either the looked-up
     * address or an empty string.
     */
    final void uploadDeviceInfo() {
        String c_phone_type = brand;
        String c_eq_type = deviceModel;
        String c_eq_os = osVersion;
        String c_internet_type = networkType;
        String c_imei = imei;
        String c_app_version = appVersion;
        String c_sim_type = simType;
        String c_ip = ip;
        String c_market_sources = channel;
        // Same envelope as autoLogin, but with method upd and the network type, SIM type and IP
        // added.
        String jsonStr = "{c:\"ctl000001\",m:\"upd\",t:\"" + System.currentTimeMillis() + "\",data:{c_phone_type:\"" + c_phone_type +
                "\",c_eq_type:\"" + c_eq_type + "\",c_eq_os:\"" + c_eq_os + "\",c_internet_type:\"" + c_internet_type +
                "\",c_imei:\"" + c_imei + "\",c_app_version:\"" + c_app_version + "\",c_sim_type:\"" + c_sim_type +
                "\",c_ip:\"" + c_ip + "\",c_market_sources:\"" + c_market_sources + "\"}}";
        try {
            uploadJson = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("上传设备信息 123 = " + uploadJson.toString());
        LogUtils.log("上传的数据为--------------", c_phone_type+":"+c_eq_type+":"+c_eq_os+":"+ c_internet_type+":"+ c_imei+":"+
                c_app_version+":"+ c_sim_type+":"+ c_ip+":"+ c_market_sources);
        LogUtils.log("手机的imei为-------------", c_imei);
        HttpClient.post(context, ServerUtils.SERVER_URL, TAG, uploadJson, new SplashLoginResponseListener(this,context,
                BaseRequest.listener,BaseRequest.errorListener));
    }

    /**
     * Blocks until the lookup returns. Every path that does not end with a parsed cip value sets
     * ip to an empty string, so the upload never sees null.
     */
    final void fetchIpAddress() {
        try {
            URL url = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setUseCaches(false);
            // Only a 200 status body is read. Any other status skips parsing.
            if (httpConnection.getResponseCode() == 200) {
                InputStream in = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Joins the lines back with newline characters, so the text stays together for
                    // the split below.
                    response.append(line + "\n");
                }
                if(com.melrenia.fitlive.util.StringUtils.isEmpty(response.toString())) {
                    ip = "";
                    LogUtils.log("获取IP接口为------------", "empty");
                } else {
                    // 返回内容是一条 JS 赋值语句，"=" 之后为 JSON 对象
                    JSONObject json = new JSONObject(response.toString().split("=")[1]);
                    ip = json.getString("cip");
                    LogUtils.log("获取IP接口为------------", ip);
                }
            } else {
                ip = "";
                Log.e("提示", "网络连接异常，无法获取IP地址！");
            }
        } catch (Exception e) {
            ip = "";
            Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
        }
    }

    private void initDeviceInfo() {
        imei = "";
        // Joins brand and model with two spaces, for example "acme" and "X1" become "acme  X1".
        deviceModel = Build.BRAND +"  "+ Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        appVersion = ServerUtils.getAppVersionName(context);
        brand = Build.BRAND;
        model = Build.MODEL;
        networkType = ServerUtils.getNetworkType(context);
        // The SIM type and IMEI are always sent empty.
        simType = "";
        // The channel comes from a manifest meta-data entry.
        channel = ServerUtils.getMetaData(context, "UMENG_CHANNEL");

        // Any value that StringUtils.isEmpty reports as empty is replaced by an empty string.
        // These values are placed between quotes in the request JSON.
        if(com.melrenia.fitlive.util.StringUtils.isEmpty(imei)) {
            imei = "";
        }
        if(com.melrenia.fitlive.util.StringUtils.isEmpty(deviceModel)) {
            deviceModel = "";
        }
        if(com.melrenia.fitlive.util.StringUtils.isEmpty(osVersion)) {
            osVersion = "";
        }
        if(com.melrenia.fitlive.util.StringUtils.isEmpty(appVersion)) {
            appVersion = "";
        }
        if(com.melrenia.fitlive.util.StringUtils.isEmpty(channel)) {
            channel = "";
        }
    }

    /**
     * Message codes: 1 opens the sign-in screen, 2 ends the start-up work, 3 opens the main screen,
     * 4 runs the auto-login, 5 opens the agreement screen.
     */
    Handler handler = new SplashHandler(this);

    @Override
    protected void onStop() {
        super.onStop();

        // The queue is checked for null first, then cancelAll drops every pending request tagged
        // with TAG.
        if (null != BaseApplication.getRequestQueue()) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }

    /**
     * 重新设置通知监听服务组件的启用状态
     */
    private void resetNotificationListener() {
        // Sets the component to its default state and then to enabled, making two state changes.
        // DONT_KILL_APP keeps the running process alive through both.
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(this, MyNotificationsListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(this, MyNotificationsListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
