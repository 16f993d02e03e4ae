/*
 * Shows and edits the user's profile (name, height, weight, birthday, sex, wear side, skin colour)
 * and three calibration numbers, and switches the height and weight display between metric and
 * imperial. onCreate loads the values from PrefsUtil and the settings objects and caches them in
 * fields such as heightValue and weightValue. showProfile and setUnitSystem then render them. Each
 * show*Dialog method builds a full-width dialog into the one shared dialog field; most send their
 * OK and cancel taps back to onClick, which updates the screen and local settings and then calls
 * an update* method that posts a request through HttpClient. Height and weight stay in centimetres
 * and kilograms and are converted only for display, and a saved change to either also sends a
 * broadcast. onResume binds BleService, and onDestroy unbinds it only when bleService is set.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.dialog.AlertDialogBuilder;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.FindPhoneConfig;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the page rows and for most dialog buttons, so onClick tells them
 * apart only by view id.
 */
public class ProfileActivity extends Activity implements View.OnClickListener {
    /**
     * Passed as the request tag to every HttpClient.post here; onStop cancels by the literal
     * "ProfileActivity", so the two strings must stay equal.
     */
    protected static final String logTag = "ProfileActivity";
    private Button exitButton;

    private TextView heightView;
    private TextView weightView;
    private TextView birthdayView;
    private TextView sexView;
    private TextView nameView;
    private TextView wearWayView;
    private TextView skinColourView;

    /**
     * Each update method parses its request into one of these fields before posting; updateWearWay
     * also writes sexRequest, so the wear-way and sex requests share that field.
     */
    private JSONObject birthdayRequest;
    private JSONObject heightRequest;
    private JSONObject weightRequest;
    private JSONObject sexRequest;

    Context context;
    /**
     * Holds only the most recently shown dialog; every show*Dialog method overwrites it, and every
     * cancel and OK branch in onClick closes whatever it holds at that moment.
     */
    Dialog dialog;
    com.melrenia.fitlive.util.AppManager navigator;
    private WindowManager windowManager;
    private Display display;
    private Intent intent;


    private FindPhoneConfig userStore;


    /**
     * Local store for the unit flag, wear way, height, weight and calibration values;
     * setUnitSystem writes its metric flag on every call, including the one in onCreate.
     */
    SettingsStore profileSettings;

    private TextView metricUnitButton;
    private TextView imperialUnitButton;

    // 校准参数
    int heartRate = 70;
    /**
     * These defaults are replaced in getData by the values stored in profileSettings, before any
     * calibration dialog can read them.
     */
    int par1Value = 120;
    int par2Value = 70;

    /**
     * sexValue is reread from preferences each time the sex dialog opens; newNickName holds the
     * trimmed text checked by the nickname OK branch.
     */
    private String newNickName, userId, userName, sexValue;
    /**
     * Height in centimetres and weight in kilograms as strings; imperial views convert them only
     * for display, and the OK branches parse them with Integer.valueOf, so they must hold whole
     * numbers there.
     */
    String heightValue, weightValue;
    private String birthdayValue;
    /**
     * Parsed from the stored birthday when the birthday dialog opens; birthMonth is 1-based, as it
     * is written in the stored text.
     */
    int birthYear, birthMonth, birthDay;
    private LinearLayout passwordSection;
    private TextView titleView;
    private EditText nickNameInput;
    private TextView nickNameCancelView;
    /**
     * selectedSex is "0" or "1"; pickedBirthday is a year-month-day string joined by "-" with no
     * zero padding, and it is what the birthday OK branch validates and sends.
     */
    String selectedSex, pickedBirthday;
    /**
     * 1 means left; every other value is shown and treated as right.
     */
    int wearWay;
    private TextView nickNameOkView;
    TextView heartRateView;
    TextView par1View;
    TextView par2View;
    BleService bleService;

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    /**
     * Six colour resources; the index read from themeSettings in showSkinColour must fall in 0..5.
     */
    public static int[] skinColourResIds =
            {R.color.skin_colur0, R.color.skin_colur1, R.color.skin_colur2, R.color.skin_colur3, R.color.skin_colur4,
                    R.color.skin_colur5};
    private com.melrenia.fitlive.data.DeviceInfo themeSettings;

    /**
     * Built with this activity; onDestroy checks the bleService field, not this connection, before
     * unbinding.
     */
    private final ServiceConnection serviceConnection = new BleServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bengxin_data);

        // Keeps the activity as the Context handed to dialogs, preference reads and requests.
        context = ProfileActivity.this;

        userStore = new com.melrenia.fitlive.data.FindPhoneConfig(context);
        profileSettings = new com.melrenia.fitlive.data.SettingsStore(context);
        themeSettings = new com.melrenia.fitlive.data.DeviceInfo(context);
        navigator = com.melrenia.fitlive.util.AppManager.getInstance();
        // Registers with the shared manager so the back button can close this screen through
        // navigator.finishActivity.
        navigator.addActivity(this);

        // Each read falls back to an empty string, which the display code treats as no value and
        // leaves the view's layout text in place.
        userId = com.melrenia.fitlive.util.PrefsUtil.getString(context, "uid", "");
        userName = com.melrenia.fitlive.util.PrefsUtil.getString(context, "username", "");
        weightValue = com.melrenia.fitlive.util.PrefsUtil.getString(context, "weight", "");
        heightValue = com.melrenia.fitlive.util.PrefsUtil.getString(context, "height", "");
        // findView must run before getData and setUnitSystem, because both write straight into the
        // views it looks up.
        findView();
        // showProfile, called from getData, strips any "kg" suffix from weightValue before
        // setUnitSystem below converts it to pounds.
        getData();
        exitButton.setOnClickListener(this);

        metricUnitButton.setOnClickListener(this);
        imperialUnitButton.setOnClickListener(this);
        // setUnitSystem on the next line sets the clickability of both unit buttons in either
        // branch, so this call is overwritten at once.
        metricUnitButton.setClickable(false);
        // Writes the stored flag back unchanged and re-renders height and weight in that unit,
        // replacing the centimetre text showProfile set.
        setUnitSystem(profileSettings.isMetric());

    }

    /**
     * Binds only while bleService is null; nothing in this class assigns that field, so whether
     * later resumes skip binding depends on the connection object.
     */
    private void bindBleService() {
        if (null == bleService) {
            Intent bindIntent = new Intent(context, BleService.class);
            // BIND_AUTO_CREATE starts the service if it is not already running, so the bind does
            // not rely on another screen having started it.
            bindService(bindIntent, serviceConnection, BIND_AUTO_CREATE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        bindBleService();
        // Runs on every resume, so a colour picked in SkinColourActivity appears as soon as the
        // user returns here.
        showSkinColour();
    }

    @Override
    public void onDestroy() {
        // Unbinding a connection that was never bound throws IllegalArgumentException on Android,
        // so the call depends on the null check.
        if (bleService != null)
            unbindService(serviceConnection);
        super.onDestroy();
    }

    private void findView() {

        birthdayView = findViewById(R.id.tv_profile_birthday);
        heightView = findViewById(R.id.tv_profile_height);
        weightView = findViewById(R.id.tv_profile_weight);
        sexView = findViewById(R.id.tv_profile_sex);
        nameView = findViewById(R.id.tv_profile_name);
        wearWayView = findViewById(R.id.tv_profile_wear_way);
        skinColourView = findViewById(R.id.tv_profile_skin_colour);
        // Every row routes to onClick; the rows hold only labels, and the values are written into
        // the TextViews looked up here.
        findViewById(R.id.rl_profile_wear_way).setOnClickListener(this);
        findViewById(R.id.rl_profile_skin_colour).setOnClickListener(this);

        findViewById(R.id.rl_profile_name).setOnClickListener(this);
        findViewById(R.id.rl_profile_height).setOnClickListener(this);
        findViewById(R.id.rl_profile_weight).setOnClickListener(this);
        findViewById(R.id.rl_profile_birthday).setOnClickListener(this);
        findViewById(R.id.rl_profile_sex).setOnClickListener(this);
        findViewById(R.id.rl_profile_modefy_pas).setOnClickListener(this);
        exitButton = findViewById(R.id.bt_profile_exit);
        metricUnitButton = findViewById(R.id.bton_profile_zn_unit);
        imperialUnitButton = findViewById(R.id.bton_profile_en_unit);
        // getData hides this section when no password is stored.
        passwordSection = findViewById(R.id.ll_en_gone);

        titleView = findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.personal_settings));
        // The back arrow in the shared header also goes through onClick.
        View titleBackButton = findViewById(R.id.public_head_back);
        titleBackButton.setOnClickListener(this);

        // These three views show the calibration values that getData loads and the calibration
        // dialogs read back.
        heartRateView = findViewById(R.id.tv_calibration_heart);
        par1View = findViewById(R.id.tv_calibration_par1);
        par2View = findViewById(R.id.tv_calibration_par2);

        findViewById(R.id.rl_calibration_heart).setOnClickListener(this);
        findViewById(R.id.rl_calibration_par1).setOnClickListener(this);
        findViewById(R.id.rl_calibration_par2).setOnClickListener(this);

    }

    /**
     * desc:加载数据
     */
    private void getData() {
        // 得到用户本地的设置
        heartRate = profileSettings.getCalibrationHeart();
        // The settings store supplies all three calibration numbers; the dialogs later offset them
        // into fixed picker ranges, so they must fall inside those ranges.
        par1Value = profileSettings.getCalibrationSystolic();
        par2Value = profileSettings.getCalibrationDiastolic();

        heartRateView.setText(String.valueOf(heartRate));
        par1View.setText(String.valueOf(par1Value));
        par2View.setText(String.valueOf(par2Value));
        String password = com.melrenia.fitlive.util.PrefsUtil.getString(context, "password", "");
        // Prints only whether a password exists, masking any stored value as "***".
        System.out.println("个人信息 password = " + (password.equals("") ? "" : "***"));
        // An empty stored password hides the change-password row; any non-empty value shows it.
        if (password.equals("")) {
            passwordSection.setVisibility(View.GONE);
        } else {
            passwordSection.setVisibility(View.VISIBLE);
        }
        // Rendering comes last, after the calibration fields and password row are set.
        showProfile();

    }

    /**
     * 页面展示
     */
    private void showProfile() {

        // With no stored birthday the birthday view keeps its layout text.
        if (!TextUtils.isEmpty(com.melrenia.fitlive.util.PrefsUtil.getString(context, "birthday", ""))) {
            birthdayView.setText(com.melrenia.fitlive.util.PrefsUtil.getString(context, "birthday", ""));
        }
        // Tests the stored height but displays the cached heightValue read from the same key,
        // always with the centimetre unit; setUnitSystem in onCreate then redraws it for the
        // active unit.
        if (!TextUtils.isEmpty(com.melrenia.fitlive.util.PrefsUtil.getString(context, "height", ""))) {
            heightView.setText(heightValue + getString(R.string.centimeter));
        }

        if (!TextUtils.isEmpty(weightValue)) {
            // Case-insensitive suffix strip, e.g. "65KG" becomes "65kg" and then "65"; the
            // stripped number stays in weightValue for later conversions and parsing.
            if (weightValue.toLowerCase().contains("kg")) {
                weightValue = weightValue.toLowerCase().split("kg")[0];
            }
            weightView.setText(weightValue + getString(R.string.kg));
        }

        // "0" shows boy and "1" shows girl; any other stored code leaves the sex view's layout
        // text.
        if (com.melrenia.fitlive.util.PrefsUtil.getString(context, "sex", "").equals("0")) {
            sexView.setText(R.string.boy);
        } else if (com.melrenia.fitlive.util.PrefsUtil.getString(context, "sex", "").equals("1")) {
            sexView.setText(R.string.girl);
        }
        nameView.setText(userName);
        // Also fills the wearWay field that the wear-way OK branch reads.
        wearWay = profileSettings.getWearWay();
        if (wearWay == 1) {
            wearWayView.setText(getString(R.string.wear_way_left));
        } else {
            wearWayView.setText(getString(R.string.wear_way_right));
        }
    }

    @Override
    public void onClick(View view) {
        // Handles both page rows and buttons inside dialogs; a dialog button id can only arrive
        // while that dialog is showing, so dialog refers to it.
        switch (view.getId()) {

            case R.id.rl_profile_name:
                showNickNameDialog();
                break;
            case R.id.rl_profile_height:
                showHeightDialog();
                break;
            case R.id.rl_profile_weight:
                showWeightDialog();
                break;
            case R.id.rl_profile_birthday:
                showBirthdayDialog();
                break;
            case R.id.rl_profile_wear_way:
                showWearWayDialog();
                break;
            case R.id.rl_profile_skin_colour:
                // The colour chosen there is shown by showSkinColour when onResume runs on return.
                startActivity(new Intent(context, SkinColourActivity.class));
                break;
            case R.id.rl_profile_sex:
                showSexDialog();
                break;
            case R.id.rl_calibration_heart:
                showHeartDialog();
                break;
            case R.id.rl_calibration_par1:
                showPar1Dialog();
                break;
            case R.id.rl_calibration_par2:
                showPar2Dialog();
                break;
            case R.id.bton_profile_zn_unit:
                // setUnitSystem stores the choice and redraws; the button of the unit already
                // active is set unclickable, so it does not reach here again.
                setUnitSystem(true);
                break;
            case R.id.bton_profile_en_unit:
                setUnitSystem(false);
                break;
            case R.id.rl_profile_modefy_pas:
                // 修改密码
                Intent intent6 = new Intent(context, UpdatePasswordActivity.class);
                startActivity(intent6);
                break;
            // 取消
            case R.id.tv_birthday_cancel:
                // Closes the dialog without saving; the birthday view and server keep their old
                // values.
                dialog.cancel();
                break;
            // 出生日期对话框确认
            case R.id.tv_birthday_ok:
                // An invalid date shows a toast and leaves the dialog open, so the user can
                // correct the picker without reopening it.
                if (com.melrenia.fitlive.util.DateUtils.isValidBirthday(pickedBirthday)) {
                    birthdayView.setText(pickedBirthday);
                    dialog.cancel();
                    // The view is updated before the request is sent, so the screen shows the new
                    // date even while the request is in flight.
                    updateBirthday(userId, pickedBirthday);
                } else {
                    // 时间不合法
                    Toast.makeText(ProfileActivity.this, getString(R.string.birthday_error), Toast.LENGTH_SHORT).show();
                }
                break;
            // 身高取消对话框确认
            case R.id.tv_height_cancel:
                dialog.cancel();
                break;
            // 身高确定对话框确认
            case R.id.tv_height_ok:
                // Shows the saved height in the active unit; in imperial mode only the displayed
                // text is converted, and heightValue stays in centimetres.
                if (profileSettings.isMetric()) {
                    heightView.setText(heightValue + getString(R.string.centimeter));
                } else {// 英制
                    heightView.setText(CodeUtils.cmToInches(heightValue) + getString(R.string.unit_in));
                }
                // 设置手环身高
                if (heightValue == null || heightValue.equals("") || heightValue.equals("0")) {

                } else {
                    // Integer.valueOf needs a whole-number string; a value such as "170.5" would
                    // throw NumberFormatException here.
                    profileSettings.setHeight(Integer.valueOf(heightValue).intValue());
                    // 发广播更新手环
                    sendUserInfoBroadcast();
                }
                dialog.cancel();
                // The server update runs on every OK tap, even when the value has not changed.
                updateHeight(userId, heightValue);
                // 页面消失请求服务器，带着请求，成功之后调用网络接口
                break;
            // 昵称对话框取消
            case R.id.tv_nick_name_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_nick_name_ok:
                // Trimmed before both checks, so "  Ann " is compared and sent as "Ann".
                newNickName = nickNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(newNickName)) {
                    Toast.makeText(context, R.string.nick_name_not_bull, Toast.LENGTH_SHORT).show();
                    // Returning here leaves the dialog open so the user can type a name.
                    return;
                }
                // userName was refreshed from the displayed name when the dialog opened, so this
                // rejects resending the name already shown.
                if (userName.equals(newNickName)) {
                    Toast.makeText(context, R.string.nick_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog and name view are handed over without being closed or changed here;
                // what happens to them after the request is up to ServerUtils.changeNickname.
                ServerUtils.changeNickname(context, newNickName, dialog, nameView);

                break;

            // 性别
            case R.id.tv_sex_cancel:
                dialog.cancel();
                break;

            // 手表的戴法
            case R.id.tv_wear_way_cancel:
                dialog.cancel();
                break;

            // wearWay was loaded by showWearWayDialog and may have been changed by the dialog's
            // left and right listeners, which were given this activity.
            case R.id.tv_wear_way_ok:
                if (wearWay == 1) {
                    wearWayView.setText(getString(R.string.wear_way_left));
                } else {
                    wearWayView.setText(getString(R.string.wear_way_right));
                }
                dialog.cancel();

                // The chosen side is posted even when it equals the stored one.
                updateWearWay(userId, wearWay);
                break;

            case R.id.tv_sex_ok:
                // "0" shows boy and any other code shows girl, matching the preselection in
                // showSexDialog.
                if (selectedSex.equals("0")) {
                    sexView.setText(R.string.boy);
                } else {
                    sexView.setText(R.string.girl);
                }
                dialog.cancel();
                updateSex(userId, selectedSex);
                break;

            // 体重取消
            case R.id.tv_weight_cancel:
                dialog.cancel();
                break;
            // 个人信息体重对话框
            case R.id.tv_weight_ok:
                // Same flow as height: display in the active unit, store and broadcast a non-zero
                // value, close, then post.
                if (profileSettings.isMetric()) {
                    weightView.setText(weightValue + getString(R.string.kg));
                } else {// 英制
                    // kgToPounds gets the activity as its Context; weightValue itself stays in
                    // kilograms.
                    weightView.setText(CodeUtils.kgToPounds(weightValue, (Context) this) + getString(R.string.unit_lb));

                }
                // 设置手环
                if (weightValue == null || weightValue.equals("") || weightValue.equals("0")) {

                } else {
                    // 公制
                    profileSettings.setWeight(Integer.valueOf(weightValue).intValue());
                    // 发广播更新手环
                    sendUserInfoBroadcast();
                }
                dialog.cancel();
                // Posts the kilogram string, never the pound figure shown on screen.
                updateWeight(userId, weightValue);
                break;

            case R.id.public_head_back:
                // Closes through the navigator this activity registered with in onCreate, not by
                // calling finish directly.
                navigator.finishActivity(ProfileActivity.this);
                break;
            case R.id.bt_profile_exit:
                // Signing out waits for the yes/no dialog; its listeners were given this activity.
                showExitDialog();
                break;
            default:
                break;
        }
    }

    private void showSexDialog() {
        // Inflated with no parent; setContentView below supplies the full-width, wrap-content
        // layout parameters.
        View view = getLayoutInflater().inflate(R.layout.dialog_sex, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window by the full display height along y, with the width set to match the
        // screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_sex_cancel);
        TextView ok = view.findViewById(R.id.tv_sex_ok);
        ImageView boy = view.findViewById(R.id.iv_boy_dialog);
        ImageView girl = view.findViewById(R.id.iv_girl_dialog);

        sexValue = com.melrenia.fitlive.util.PrefsUtil.getString(context, "sex", "");
        // With no stored sex the girl icon is preselected and selectedSex is "1", so OK without a
        // tap saves "1".
        if (TextUtils.isEmpty(sexValue)) {
            boy.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
            girl.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
            selectedSex = "1";
        } else if (sexValue.equals("0")) {// 男对应0
            boy.setBackgroundResource(R.drawable.my_icon_sex_nan_on);
            girl.setBackgroundResource(R.drawable.my_icon_sex_nv_off);
            selectedSex = "0";
        } else if (sexValue.equals("1")) {
            boy.setBackgroundResource(R.drawable.my_icon_sex_nan_off);
            girl.setBackgroundResource(R.drawable.my_icon_sex_nv_on);
            selectedSex = "1";
        }
        // Both listeners get both images so a tap can highlight one and clear the other.
        boy.setOnClickListener(new BoySexClickListener(this, boy, girl));
        girl.setOnClickListener(new GirlSexClickListener(this, boy, girl));

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        // Applies the position and size prepared in wl to the dialog window before it is shown.
        dialog.onWindowAttributesChanged(wl);

        // Tapping outside cancels the dialog without saving, like the cancel button.
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * 手表的戴法
     */
    private void updateWearWay(String id, int wearWay) {
        // Built as lenient JSON with unquoted keys, which org.json accepts; the id and wear value
        // are pasted in as text, so the id must not contain a quote.
        final String wearWay2Request =
                "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + id + "\",c_wear_way:\"" + String.valueOf(wearWay) + "\"}}";
        try {
            // Stored in sexRequest, the same field updateSex fills.
            sexRequest = new JSONObject(wearWay2Request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Tagged with the activity's name, which onStop cancels; the listener gets the chosen wear
        // way.
        HttpClient.post(context, ServerUtils.SERVER_URL, logTag, sexRequest, new WearWayResponseListener(ProfileActivity.this, context, BaseRequest.listener, BaseRequest.errorListener, wearWay));
    }

    /**
     * 性别
     */
    private void updateSex(String id, String sex) {
        // Same command and method fields as the other update methods; only the data key, here
        // c_sex with "0" or "1", differs.
        String strRequest = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + id + "\",c_sex:\"" + sex + "\"}}";
        try {
            sexRequest = new JSONObject(strRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response listener is given the sex code that was sent.
        HttpClient.post(context, ServerUtils.SERVER_URL, logTag, sexRequest,
                new ProfileSexRequest(ProfileActivity.this, context, BaseRequest.listener, BaseRequest.errorListener, sex));
    }

    private void showWearWayDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_wear_way, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_wear_way_cancel);
        TextView ok = view.findViewById(R.id.tv_wear_way_ok);
        TextView left = view.findViewById(R.id.iv_wear_way_left);
        TextView right = view.findViewById(R.id.iv_wear_way_right);

        // Reloads the stored side each time, dropping any choice left unsaved when an earlier
        // wear-way dialog was cancelled.
        wearWay = profileSettings.getWearWay();

        // 1 highlights left; any other value highlights right, matching how showProfile labels it.
        if (wearWay == 1) {
            left.setBackgroundResource(R.drawable.circle_wear_way_on);
            right.setBackgroundResource(R.drawable.circle_wear_way_off);
        } else {
            left.setBackgroundResource(R.drawable.circle_wear_way_off);
            right.setBackgroundResource(R.drawable.circle_wear_way_on);
        }

        // Both listeners receive both views so a tap can swap the two backgrounds.
        left.setOnClickListener(new LeftWearWayClickListener(this, left, right));
        right.setOnClickListener(new RightWearWayClickListener(this, left, right));

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        dialog.onWindowAttributesChanged(wl);

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    private void updateBirthday(String id, String birthday) {
        // The birthday goes out exactly as the dialog built it, for example "1990-5-7", with no
        // zero padding.
        final String updateBirthdayRequest =
                "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + id + "\",c_birthday:\"" + birthday + "\"}}";

        try {
            birthdayRequest = new JSONObject(updateBirthdayRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // BirthdayResponseListener is given the birthday string that was sent.
        HttpClient
                .post(context, ServerUtils.SERVER_URL, logTag, birthdayRequest, new BirthdayResponseListener(this, context,
                        BaseRequest.listener, BaseRequest.errorListener, birthday));

    }

    /**
     * 出生日期
     */
    private void showBirthdayDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_birthday, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_birthday_cancel);
        TextView ok = view.findViewById(R.id.tv_birthday_ok);
        DatePicker birthdayPicker = view.findViewById(R.id.dp_birthday);
        // 设置时间，如果本地没有设置生日，那么用当前时间
        birthdayValue = com.melrenia.fitlive.util.PrefsUtil.getString(context, "birthday", "");
        if (!TextUtils.isEmpty(birthdayValue)) {
            if (birthdayValue.contains("-")) {
                // For example "1990-05-07" gives 1990, 5 and 7, so pickedBirthday becomes
                // "1990-5-7" and the picker gets month 4, because DatePicker counts months from 0.
                birthYear = Integer.parseInt(birthdayValue.split("-")[0]);
                birthMonth = Integer.parseInt(birthdayValue.split("-")[1]);
                birthDay = Integer.parseInt(birthdayValue.split("-")[2]);

                pickedBirthday = birthYear + "-" + birthMonth + "-" + birthDay;
                birthdayPicker.init(birthYear, birthMonth - 1, birthDay, new BirthdayPickerListener(this));
            } else {
                // split takes a regular expression, so the dot must be escaped; an unescaped "."
                // would match every character.
                birthYear = Integer.parseInt(birthdayValue.split("\\.")[0]);
                birthMonth = Integer.parseInt(birthdayValue.split("\\.")[1]);
                birthDay = Integer.parseInt(birthdayValue.split("\\.")[2]);

                pickedBirthday = birthYear + "-" + birthMonth + "-" + birthDay;
                birthdayPicker.init(birthYear, birthMonth - 1, birthDay, new BirthdayPickerListener(this));

            }
        } else {
            // With no stored birthday, pickedBirthday is today's date and the picker keeps the
            // date it starts with, which for DatePicker is the current date.
            pickedBirthday = com.melrenia.fitlive.util.DateUtils.getToday();
            birthdayPicker.init(birthdayPicker.getYear(), birthdayPicker.getMonth(), birthdayPicker.getDayOfMonth(),
                    new BirthdayPickerListener(this));
        }

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void updateWeight(String id, String weight) {
        // c_weight carries the kilogram string unchanged.
        final String strRequest =
                "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + id + "\",c_weight:\"" + weight + "\"}}";
        try {
            weightRequest = new JSONObject(strRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, ServerUtils.SERVER_URL, logTag, weightRequest,
                new ProfileWeightRequest(this, context, BaseRequest.listener, BaseRequest.errorListener, weight));
    }

    /**
     * 体重
     */
    private void showWeightDialog() {

        // Debug print of the unit flag that selects the picker range below.
        System.out.println("公制问题 体重 类型 = " + profileSettings.isMetric());
        View view = getLayoutInflater().inflate(R.layout.dialog_weight, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_weight_cancel);
        TextView ok = view.findViewById(R.id.tv_weight_ok);

        PickerView weightPicker = view.findViewById(R.id.pv_weight);
        TextView tv_weigh_unit_dialog = view.findViewById(R.id.tv_weigh_unit_dialog);

        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        List<String> data = new ArrayList<String>();
        // Metric offers "20" to "250", 231 entries; a stored weight maps to index weight minus 20,
        // so "72" selects index 52.
        if (profileSettings.isMetric()) {
            tv_weigh_unit_dialog.setText(getString(R.string.kg));
            for (int i = 20; i < 251; i++) {
                data.add("" + i);
            }
            if (!TextUtils.isEmpty(weightValue)) {
                // A stored weight outside 20..250 falls back to index 45, which shows "65", and
                // weightValue is set to "65" so OK without scrolling saves 65 kg.
                if (Integer.valueOf(weightValue).intValue() >= 20 && Integer.valueOf(weightValue).intValue() <= 250) {
                    weightPicker.setData(data, (int) Float.parseFloat(weightValue) - 20);
                } else {
                    weightPicker.setData(data, 45);
                    weightValue = "65";
                }
            } else {
                weightPicker.setData(data, 45);
                weightValue = "65";
            }
            // The metric and imperial branches install different listener classes, each given this
            // activity.
            weightPicker.setOnSelectListener(new ProfileNicknamePickerListener(this));
        } else {
            tv_weigh_unit_dialog.setText(getString(R.string.unit_lb));
            // Imperial offers "44" to "552", 509 entries; the converted pound value minus 44 is
            // the index.
            for (int i = 44; i < 553; i++) {
                data.add("" + i);
            }
            System.out.println("公制问题 体重 公制 weightValue2= " + weightValue);
            if (!TextUtils.isEmpty(weightValue)) {
                if (com.melrenia.fitlive.util.CodeUtils.kgToPounds(weightValue, (Context) this) >= 44
                        && com.melrenia.fitlive.util.CodeUtils.kgToPounds(weightValue, (Context) this) <= 552) {
                    weightPicker.setData(data, com.melrenia.fitlive.util.CodeUtils.kgToPounds(weightValue, (Context) this) - 44);
                } else {
                    // The fallback index 99 shows "143" on the picker, while weightValue is set to
                    // the kilogram string "65".
                    weightPicker.setData(data, 99);
                    weightValue = "65";
                }
            } else {
                weightPicker.setData(data, 99);
                weightValue = "65";
            }
            weightPicker.setOnSelectListener(new ProfileWeightPickerListener(this));
        }

        // Applies the prepared position and size to the window before showing.
        dialog.onWindowAttributesChanged(wl);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 身高
     */
    private void updateHeight(String id, String height) {
        final String strRequest =
                "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + id + "\",c_height:\"" + height + "\"}}";
        try {
            heightRequest = new JSONObject(strRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(context, ServerUtils.SERVER_URL, logTag, heightRequest,
                new ProfileHeightRequest(this, context, BaseRequest.listener, BaseRequest.errorListener, height));
    }

    /**
     * 身高
     */
    private void showHeightDialog() {

        System.out.println("公制问题 身高 = 类型 " + profileSettings.isMetric());
        View view = getLayoutInflater().inflate(R.layout.dialog_height, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_height_cancel);
        TextView ok = view.findViewById(R.id.tv_height_ok);

        PickerView heightPicker = view.findViewById(R.id.pv_height);
        TextView tv_height_unit_dialog = view.findViewById(R.id.tv_height_unit_dialog);

        List<String> data = new ArrayList<String>();
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        // The unit flag chooses both the picker range and the listener class.
        if (profileSettings.isMetric()) {
            tv_height_unit_dialog.setText(getString(R.string.centimeter));
            // Metric offers "70" to "250", 181 entries; a stored height maps to index height minus
            // 70, so "175" selects index 105.
            for (int i = 70; i < 251; i++) {
                data.add("" + i);
            }
            if (!TextUtils.isEmpty(heightValue)) {
                if (Integer.valueOf(heightValue).intValue() >= 70 && Integer.valueOf(heightValue).intValue() <= 250) {
                    heightPicker.setData(data, (int) Float.parseFloat(heightValue) - 70);
                } else {
                    // A stored height outside 70..250 or an empty one falls back to index 100,
                    // showing "170", with heightValue set to "170" so OK saves that.
                    heightValue = "170";
                    heightPicker.setData(data, 100);
                    System.out.println("公制问题 公制 身高 = heightValue = " + heightValue);
                }
            } else {
                heightValue = "170";
                heightPicker.setData(data, 100);
                System.out.println("公制问题 公制 身高 = heightValue = " + heightValue);
            }
            heightPicker.setOnSelectListener(new ProfileHeightPickerListener(this));

        } else {
            tv_height_unit_dialog.setText(getString(R.string.unit_in));
            // Imperial offers "28" to "100", 73 entries; the converted inch value minus 28 is the
            // index.
            for (int i = 28; i < 101; i++) {
                data.add("" + i);
            }
            if (!TextUtils.isEmpty(heightValue)) {
                if (com.melrenia.fitlive.util.CodeUtils.cmToInches(heightValue) >= 28 && com.melrenia.fitlive.util.CodeUtils.cmToInches(heightValue) <= 100) {
                    heightPicker.setData(data, com.melrenia.fitlive.util.CodeUtils.cmToInches(heightValue) - 28);
                } else {
                    heightValue = "170";
                    // The fallback index 40 shows "68" on the picker, while heightValue is set to
                    // the centimetre string "170".
                    heightPicker.setData(data, 40);
                    System.out.println("公制问题 英制 身高 = heightValue = " + heightValue);
                }
            } else {
                heightValue = "170";
                heightPicker.setData(data, 40);
                System.out.println("公制问题 英制 身高 = heightValue = " + heightValue);
            }
            // The imperial picker gets its own listener class, also given this activity.
            heightPicker.setOnSelectListener(new ProfileValuePickerListener(this));
        }
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 修改名字
     */
    private void showNickNameDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_nickname, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        nickNameCancelView = view.findViewById(R.id.tv_nick_name_cancel);
        nickNameOkView = view.findViewById(R.id.tv_nick_name_ok);

        nickNameCancelView.setOnClickListener(this);
        nickNameOkView.setOnClickListener(this);
        nickNameInput = view.findViewById(R.id.et_nick_name);
        // A non-empty displayed name replaces userName, which is also the value the OK branch
        // compares the new name against.
        if (!nameView.getText().toString().trim().equals("")) {
            userName = nameView.getText().toString().trim();
        }
        nickNameInput.setText(userName);
        // Puts the cursor after the last character so typing appends to the current name.
        nickNameInput.setSelection(nickNameInput.getText().length());
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending requests tagged "ProfileActivity", the same text as logTag used by every
        // post here; the null check skips this when the shared queue is absent.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll("ProfileActivity");
        }
    }

    /**
     * Code 1 stops vibration and code 2 stops media playback; any other code, or a null player or
     * vibrator, does nothing.
     */
    public void stopAlert(int alertId) {
        switch (alertId) {
            case 1:
                if (vibrator == null)
                    return;
                vibrator.cancel();
                break;
            case 2:
                if (mediaPlayer == null)
                    return;
                mediaPlayer.stop();
                break;
            default:
                break;
        }
    }

    void setUnitSystem(boolean needMetric) {
        System.out.println("公制问题 33333 = ");
        // The choice is persisted first, so dialogs opened later pick their picker range from the
        // new flag.
        profileSettings.setMetric(needMetric);

        if (needMetric) {
            // The active segment gets white text, the selected background and no clicks; the other
            // gets dark grey text, the normal background and clicks, so only a real switch reaches
            // onClick.
            metricUnitButton.setTextColor(Color.WHITE);
            imperialUnitButton.setTextColor(Color.parseColor("#3d3d3d"));
            metricUnitButton.setBackgroundResource(R.drawable.segmented_unit_left_selected);
            imperialUnitButton.setBackgroundResource(R.drawable.segmented_unit_right_normal);
            metricUnitButton.setClickable(false);
            imperialUnitButton.setClickable(true);
            System.out.println("个人信息设置 = heightValue = " + heightValue);
            System.out.println("个人信息设置 = heightUnit_en = " + getString(R.string.centimeter));
            // Metric shows the cached centimetre and kilogram strings as they are.
            if (!TextUtils.isEmpty(heightValue)) {
                heightView.setText(heightValue + getString(R.string.centimeter));
            }

            if (!TextUtils.isEmpty(weightValue)) {

                weightView.setText(weightValue + getString(R.string.kg));
            }
        } else {
            metricUnitButton.setTextColor(Color.parseColor("#3d3d3d"));
            imperialUnitButton.setTextColor(Color.WHITE);
            metricUnitButton.setBackgroundResource(R.drawable.segmented_unit_left_normal);
            imperialUnitButton.setBackgroundResource(R.drawable.segmented_unit_right_selected);
            metricUnitButton.setClickable(true);
            imperialUnitButton.setClickable(false);
            System.out.println("个人信息设置 = heightValue = " + heightValue);
            System.out.println("个人信息设置 = heightUnit_en = " + getString(R.string.unit_in));
            // 原始身高

            if (!TextUtils.isEmpty(heightValue)) {
                // Imperial converts only the displayed text; heightValue and weightValue stay
                // metric, so switching back shows the original figures.
                heightView.setText(CodeUtils.cmToInches(heightValue) + getString(R.string.unit_in));
            }

            if (!TextUtils.isEmpty(weightValue)) {
                weightView.setText(
                        CodeUtils.kgToPounds(weightValue, (Context) this) + getString(R.string.unit_lb));
            }
        }

    }

    private void showHeartDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_heart, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_heart_cancel);
        TextView ok = view.findViewById(R.id.tv_heart_ok);
        PickerView heartView = view.findViewById(R.id.pv_heart);
        List<String> data = new ArrayList<String>();
        // The heart dialog uses its own cancel and confirm listeners instead of onClick, so its
        // ids have no case in the switch.
        cancel.setOnClickListener(new ProfileCancelClickListener(this));
        ok.setOnClickListener(new ProfileConfirmClickListener(this));
        // Offers "40" to "199", 160 entries; index is heartRate minus 40, so the default 70
        // selects index 30, and a stored value outside that range gives an index outside the list.
        for (int i = 40; i < 200; i++) {
            data.add("" + i);
        }
        heartView.setData(data, heartRate - 40);
        heartView.setOnSelectListener(new HeartRatePickerListener(this));
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showPar1Dialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_par1, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_par1_cancel);
        TextView ok = view.findViewById(R.id.tv_par1_ok);
        PickerView par1Picker = view.findViewById(R.id.pv_par1);
        List<String> data = new ArrayList<String>();

        // Cancel and OK use dedicated listeners rather than onClick.
        cancel.setOnClickListener(new ProfileDismissClickListener(this));
        ok.setOnClickListener(new Par1OkClickListener(this));
        // Offers "80" to "219", 140 entries; index is par1Value minus 80, so the default 120
        // selects index 40.
        for (int i = 80; i < 220; i++) {
            data.add("" + i);
        }
        par1Picker.setData(data, par1Value - 80);
        par1Picker.setOnSelectListener(new Par1PickerListener(this));

        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void showPar2Dialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_par2, null);// 获取自定义布局
        dialog = new Dialog(context, R.style.shareStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);// 添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        TextView cancel = view.findViewById(R.id.tv_par2_cancel);
        TextView ok = view.findViewById(R.id.tv_par2_ok);
        PickerView par2Picker = view.findViewById(R.id.pv_par2);
        List<String> data = new ArrayList<String>();
        cancel.setOnClickListener(new ProfileDismissClickListener(this));
        ok.setOnClickListener(new Par2OkClickListener(this));
        // Offers "40" to "139", 100 entries; index is par2Value minus 40, so the default 70
        // selects index 30.
        for (int i = 40; i < 140; i++) {
            data.add("" + i);
        }
        par2Picker.setData(data, par2Value - 40);
        par2Picker.setOnSelectListener(new Par2PickerListener(this));
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    void showExitDialog() {
        // Both yes and no listeners receive this activity; this method only shows the dialog.
        new AlertDialogBuilder(context).create().setMessage(R.string.exite_account)
                .setPositiveButton(R.string.dialog_yes, new ExitDialogYesClickListener(this))
                .setNegativeButton(R.string.dialog_no, new ExitDialogNoClickListener(this)).show();
    }

    /**
     * 改变数据之后通知手环
     */
    void sendUserInfoBroadcast() {
        // Carries only the action string and no extras.
        Intent intent = new Intent();
        intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_USER_INFO");
        sendBroadcast(intent);
    }

    void showSkinColour() {
        // getSkinColour is used directly as the array index, so a stored value outside 0..5 throws
        // ArrayIndexOutOfBoundsException.
        skinColourView.setBackgroundResource(skinColourResIds[themeSettings.getSkinColour()]);
    }
}
