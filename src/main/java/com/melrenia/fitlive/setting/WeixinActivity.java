/*
 * Builds a guide pager with one gray dot per page, then runs a chain of network steps from the
 * bind button that must happen in order. registerMac asks the app server for a token;
 * fetchWechatId stores it and requests a device id and QR ticket; bindWechatId stores the ticket
 * and posts the authorization with the stored token; registerDevice shows the outcome.
 * setLoading(true) disables the button while a chain runs, and the failure branch of bindWechatId
 * and both outcomes of registerDevice turn loading off again. onStop cancels queued requests
 * tagged with TAG.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.ui.adapter.GuidePagerAdapter;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat sport binding: seven guide pages, then the bracelet's MAC is registered with WeChat's
 * device service (app backend token, WeChat device id, device authorization) and the QR ticket to
 * scan in WeChat is shown.
 */
public class WeixinActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "WeixinActivity";
    /**
     * Number of guide pages and of step dots built in onCreate.
     */
    private static final int STEP_COUNT = 7;
    /** WeChat's device service; the system property fitlive.weixin overrides it. */
    public static String WEIXIN_URL = System.getProperty("fitlive.weixin", "https://api.weixin.qq.com");
    /** The product registered on WeChat's hardware platform. */
    static final String PRODUCT_ID = "YOUR_PRODUCT_ID";

    float stepOffset;
    /**
     * Dots are added in page order, so dot i belongs to page i + 1.
     */
    ViewGroup stepContainer;
    View stepIndicator;
    TextView stepTitleView;

    private AppManager appManager;
    private View loadingView;
    private Button bindButton;
    private TextView resultView;
    /**
     * Set in fetchWechatId and read by bindWechatId for the authorize call, so fetchWechatId must
     * run first.
     */
    private String accessToken;
    /**
     * Set in bindWechatId from the getqrcode reply and shown by registerDevice on success;
     * optString leaves it empty when the reply has no ticket.
     */
    private String qrTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        ((TextView) findViewById(R.id.public_head_title)).setText(getString(R.string.weixin_title));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_weixin);
        stepContainer = (ViewGroup) findViewById(R.id.ll_weixin_steps);
        stepIndicator = findViewById(R.id.iv_weixin_step_indicator);
        stepTitleView = (TextView) findViewById(R.id.tv_weixin_step_title);
        loadingView = findViewById(R.id.pb_weixin_loading);
        resultView = (TextView) findViewById(R.id.tv_weixin_result);
        bindButton = (Button) findViewById(R.id.bt_weixin_bind);
        bindButton.setOnClickListener(this);

        List<View> pages = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dot gets a 40 px right margin, since setMargins takes pixels.
        params.setMargins(0, 0, 40, 0);
        for (int i = 0; i < STEP_COUNT; i++) {
            TextView page = new TextView(this);
            page.setGravity(Gravity.CENTER);
            page.setTextSize(48);
            page.setText(String.valueOf(i + 1));
            pages.add(page);
            ImageView dot = new ImageView(this);
            dot.setImageResource(R.drawable.gray_dot);
            stepContainer.addView(dot, params);
        }
        pager.setAdapter(new GuidePagerAdapter(pages));
        stepTitleView.setText(getString(R.string.weixin_step0));
        stepIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new WeixinGlobalLayoutListener(this));
        pager.addOnPageChangeListener(new WeixinPageChangeListener(this));
        setLoading(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.bt_weixin_bind:
                registerMac();
                break;
            default:
                break;
        }
    }

    /**
     * While loading, the button is disabled, so a second bind cannot start from it while a chain
     * is running.
     */
    void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        bindButton.setEnabled(!loading);
    }

    /** Step 1: the app backend gives the WeChat access token for this bracelet. */
    private void registerMac() {
        // A fresh DeviceInfo supplies the stored address; a null or empty address stops here with
        // a toast, before loading is turned on.
        String mac = new DeviceInfo(this).getDeviceAddress();
        if (TextUtils.isEmpty(mac)) {
            Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
            return;
        }
        setLoading(true);
        resultView.setText("");
        String uid = PrefsUtil.getString(this, "uid", "");
        JSONObject request = null;
        try {
            // uid and mac go through JSONObject.quote, so quotes or backslashes in them are
            // escaped rather than breaking the JSON text; uid defaults to an empty string when
            // none is stored.
            request = new JSONObject("{c:\"ctl000001\",m:\"getWeixinToken\",data:{c_uid:" + JSONObject.quote(uid)
                    + ",c_mac:" + JSONObject.quote(mac) + "}}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, ServerUtils.SERVER_URL, TAG, request,
                new WeixinRegisterMacCallback(this, this, BaseRequest.listener, BaseRequest.errorListener));
    }

    /** Step 2: WeChat gives a device id and QR ticket for the product. */
    static void fetchWechatId(WeixinActivity activity, String token) {
        // Keeping the token on the activity is what lets bindWechatId reuse it for the authorize
        // request.
        activity.accessToken = token;
        String mac = new DeviceInfo(activity).getDeviceAddress();
        String url = WEIXIN_URL + "/device/getqrcode?access_token=" + token + "&product_id=" + PRODUCT_ID;
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new WeixinWechatIdCallback(activity, mac), new WeixinWechatIdErrorListener(activity));
        // TAG marks this request, like the one in bindWechatId, so onStop's cancelAll(TAG) can
        // drop it.
        request.setTag(TAG);
        BaseApplication.getRequestQueue().add(request);
    }

    /** Step 3: the device id is authorized for the bracelet's MAC. */
    void bindWechatId(String mac, String response) {
        JSONObject body = new JSONObject();
        try {
            JSONObject reply = new JSONObject(response);
            // getString throws when "deviceid" is missing, which sends the step to the failure
            // branch, whereas a missing "qrticket" only leaves the ticket empty.
            String deviceId = reply.getString("deviceid");
            qrTicket = reply.optString("qrticket");
            JSONObject device = new JSONObject();
            device.put("id", deviceId);
            // The MAC is sent without colons and upper-cased: "aa:bb:cc:dd:ee:ff" becomes
            // "AABBCCDDEEFF".
            device.put("mac", mac.replace(":", "").toUpperCase());
            device.put("connect_protocol", "3");
            device.put("auth_key", "");
            device.put("close_strategy", "1");
            device.put("conn_strategy", "1");
            device.put("crypt_method", "0");
            device.put("auth_ver", "0");
            device.put("manu_mac_pos", "-1");
            device.put("ser_mac_pos", "-2");
            device.put("ble_simple_protocol", "1");
            body.put("device_num", "1");
            body.put("device_list", new JSONArray().put(device));
            body.put("op_type", "1");
            body.put("product_id", PRODUCT_ID);
        } catch (JSONException e) {
            // On a parse failure the chain ends here: loading is turned off and the failure text
            // is shown, and no request is sent.
            LogUtils.d(TAG, "注册MAC 获取微信ID: 解析失败");
            setLoading(false);
            resultView.setText(getString(R.string.weixin_bind_fail));
            return;
        }
        // accessToken is the field set by fetchWechatId, not a parameter of this method.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                WEIXIN_URL + "/device/authorize_device?access_token=" + accessToken, body,
                new WeixinRegisterDeviceCallback(this), new WeixinRegisterDeviceErrorListener(this));
        request.setTag(TAG);
        BaseApplication.getRequestQueue().add(request);
    }

    /** Step 4: on success the QR ticket is shown for the user to scan in WeChat. */
    static void registerDevice(WeixinActivity activity, JSONObject response) {
        // Each lookup uses an opt method, so a missing "resp" array, an empty array or a missing
        // base_info yields null instead of throwing.
        JSONArray resp = response.optJSONArray("resp");
        JSONObject first = resp != null ? resp.optJSONObject(0) : null;
        JSONObject baseInfo = first != null ? first.optJSONObject("base_info") : null;
        // && binds tighter than ||, so success means the first entry has errcode 0 or its
        // base_info has a non-empty device_id, with errcode defaulting to -1. E.g.
        // {resp:[{errcode:0}]} succeeds, while {resp:[{errcode:5}]} without base_info fails.
        boolean success = first != null && first.optInt("errcode", -1) == 0
                || baseInfo != null && baseInfo.optString("device_id").length() > 0;
        if (success) {
            // The stored qrTicket is formatted into weixin_bind_ok, and it is empty if the
            // getqrcode reply carried none.
            activity.resultView.setText(activity.getString(R.string.weixin_bind_ok, activity.qrTicket));
        } else {
            activity.resultView.setText(activity.getString(R.string.weixin_bind_fail));
        }
        activity.setLoading(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Volley does not deliver replies for cancelled requests, so once the screen stops, none
        // of its tagged replies reach these handlers.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
    }
}
