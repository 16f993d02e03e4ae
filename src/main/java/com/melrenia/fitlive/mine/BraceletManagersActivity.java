/*
 * Runs the bracelet management screen: it shows whether a bracelet is connected, its battery level
 * and firmware version, and one toggle or button per device feature. onCreate loads the stored
 * settings objects, takes a snapshot of the BLE connection state, wires every view to this
 * activity as click and check listener, registers the firmware-update receiver and hides rows the
 * device cannot use. onResume binds BleService, and bleService stays null until that binding
 * supplies it. Each user change is saved to DeviceInfo, SettingsStore or FindPhoneConfig first; a
 * command from AlarmCommandBuilder is written to the bracelet only while the service is bound and
 * connected.
 */
package com.melrenia.fitlive.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.MyNotificationsListenerService;
import com.melrenia.fitlive.PermissionSettingListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.SendBleActivity;
import com.melrenia.fitlive.ble.BleDfuActivity;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.FindPhoneConfig;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.setting.AlarmClockActivity;
import com.melrenia.fitlive.setting.BraceletNoticeActivity;
import com.melrenia.fitlive.setting.DeviceThemeActivity;
import com.melrenia.fitlive.setting.ScreenSettingsActivity;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.ContactUtil;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PermissionHelper;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks and switch changes from every wired view come into the single onClick and
 * onCheckedChanged methods, which dispatch on the view id.
 */
public class BraceletManagersActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Set to this activity in onCreate; dialogs, toasts, navigation intents and the settings
     * objects all use it.
     */
    Context context;
    /**
     * Holds both the device's capability flags, read by updateFeatureVisibility, and the user's
     * stored choices, read by initViews and written by every toggle handler.
     */
    DeviceInfo braceletConfig;

    private RelativeLayout heartRateLayout;
    private View heartRateDivider;

    private RelativeLayout screensaverLayout;
    private View screensaverDivider;

    private RelativeLayout deviceThemeLayout;
    private View deviceThemeDivider;

    private RelativeLayout screenSettingsLayout;
    private View screenSettingsDivider;


    private SwitchCompat callNoticeSwitch;
    private SwitchCompat smsNoticeSwitch;

    private SwitchCompat raiseWristSwitch;
    private SwitchCompat wristTurnSwitch;
    private SwitchCompat heartRateSwitch;
    private SwitchCompat notDisturbSwitch;
    private SwitchCompat screensaverSwitch;

    private TextView clock24Text;
    private TextView clock12Text;

    private TextView metricUnitText;
    private TextView imperialUnitText;


    private TextView findPhoneVoiceText;
    private TextView findPhoneShockText;

    private MediaPlayer alarmPlayer;
    private Vibrator vibrator;

    private TextView titleText;
    private AppManager appManager;

    TextView versionText;
    TextView deviceVersionText;
    private TextView appVersionText;
    private TextView braceletNameText;

    private Button unbindButton;

    private ImageView batteryIcon;
    private ImageView disconnectIcon;
    private TextView disconnectText;
    private ImageView connectIcon;
    /**
     * Read once in onCreate from the "battery" preference with "" as default; updateBatteryIcon
     * only recognises "", "100", "75", "50", "25" and "0".
     */
    private String batteryLevel;

    private String deviceName;
    private String userId;

    /**
     * A snapshot of BleService.getConnectionState() taken in onCreate and not refreshed in this
     * class; the alarm-clock and notice buttons test this value, while the other handlers query
     * the service state on each click.
     */
    private int bleState;

    /**
     * Receives the metric flag whenever the unit toggle changes, in step with braceletConfig's
     * unit system.
     */
    private SettingsStore unitConfig;

    private FindPhoneConfig findPhoneConfig;

    private final static String TAG = BraceletManagersActivity.class.getSimpleName();

    /**
     * The connection-state value that BleService.getConnectionState() returns for a connected
     * bracelet; every guarded action compares against it.
     */
    public final static int STATE_CONNECTED = 2;
    /**
     * Created together with the activity, registered in onCreate through registerDfuReceiver and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver dfuReceiver = new FirmwareUpdateReceiver(this);

    private String pendingName;
    private String pendingKey;
    private String pendingText;

    /**
     * Request code passed to startActivityForResult when opening BleDfuActivity and matched again
     * in onActivityResult.
     */
    public static final int REQUEST_DFU = 3;
    /**
     * Null until the service connection supplies the bound service; every call on it in this class
     * sits behind a null check.
     */
    BleService bleService;

    /**
     * The same instance must reach both bindService and unbindService so that onDestroy releases
     * the binding made here.
     */
    private final ServiceConnection serviceConnection = new BraceletServiceConnection(this);

    /**
     * Binds only while no service is held, so onResume after a completed binding does not bind a
     * second time; BIND_AUTO_CREATE creates the service if it is not already running.
     */
    void bindBleService() {
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(BraceletManagersActivity.this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Binding on every resume lets the screen pick up the service again when it returns to the
        // foreground without one.
        bindBleService();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, otherwise those lookups
        // return null.
        setContentView(R.layout.activity_bracelet_managers);

        // The settings objects are created before initViews, which reads their stored values to
        // set the switches and toggles.
        findPhoneConfig = new FindPhoneConfig(this);
        context = this;
        braceletConfig = new DeviceInfo(context);
        unitConfig = new SettingsStore(context);
        appManager = AppManager.getInstance();
        appManager.addActivity(this);

        // The state at creation decides, through initStatus, whether the connected or disconnected
        // header is shown.
        bleState = BleService.getConnectionState();

        // With the default "" the header shows the full-battery icon until a stored level is
        // present.
        batteryLevel = PrefsUtil.getString(context, "battery", "");

        heartRateLayout = (RelativeLayout) findViewById(R.id.r_heart);
        heartRateDivider = findViewById(R.id.v_heart);
        screensaverLayout = findViewById(R.id.r_screensaver);
        screensaverDivider = findViewById(R.id.view_screensaver);

        screensaverLayout.setOnClickListener(this);

        deviceThemeDivider = findViewById(R.id.view_device_theme);
        deviceThemeLayout = findViewById(R.id.r_view_device_theme);
        deviceThemeLayout.setOnClickListener(this);

        //屏幕设置
        screenSettingsDivider = findViewById(R.id.view_screen_settings);
        screenSettingsLayout = (RelativeLayout) findViewById(R.id.r_screen_settings);
        screenSettingsLayout.setOnClickListener(this);

        // The name is taken from BleService's static field at creation time and is shown only in
        // the connected header.
        deviceName = BleService.deviceName;
        // Sent as c_uid in the firmware-version query built by checkFirmwareVersion.
        userId = PrefsUtil.getString(this, "uid", "");

        // initViews must run before initStatus, because initStatus writes to the version text and
        // the connection views that initViews looks up.
        registerDfuReceiver();
        initViews();
        initStatus();

        //设置界面维护
        updateFeatureVisibility();

    }


    /**
     * Shows or hides each optional settings row together with its divider, based on the capability
     * values stored in DeviceInfo; the two always get the same visibility.
     */
    void updateFeatureVisibility() {

        //心率
        if (braceletConfig.getHeartRateSupport() == 1) {
            heartRateLayout.setVisibility(View.VISIBLE);
            heartRateDivider.setVisibility(View.VISIBLE);
        } else {
            heartRateLayout.setVisibility(View.GONE);
            heartRateDivider.setVisibility(View.GONE);
        }

        //屏保设置
        if (braceletConfig.getScreensaverSupport() == 1) {

            // Even when the device reports screensaver support, a firmware version equal to either
            // of these two CodeUtils.toVersionString results hides the screensaver row.
            if (braceletConfig.getFirmwareVersion().equals(CodeUtils.toVersionString(0x57, 0x20)) ||
                    braceletConfig.getFirmwareVersion().equals(CodeUtils.toVersionString(0x57, 0x1F))) {
                screensaverLayout.setVisibility(View.GONE);
                screensaverDivider.setVisibility(View.GONE);
                System.out.println("屏保设置 = 不支持");
            } else {
                screensaverLayout.setVisibility(View.VISIBLE);
                screensaverDivider.setVisibility(View.VISIBLE);
                System.out.println("屏保设置 = 支持");
            }


        } else {
            screensaverLayout.setVisibility(View.GONE);
            screensaverDivider.setVisibility(View.GONE);
            System.out.println("屏保设置 = 不支持");
        }

        //表盘设置
        if (braceletConfig.getThemeCount() > 1) {
            deviceThemeLayout.setVisibility(View.VISIBLE);
            deviceThemeDivider.setVisibility(View.VISIBLE);
        } else {
            deviceThemeLayout.setVisibility(View.GONE);
            deviceThemeDivider.setVisibility(View.GONE);
        }

        //显示设置
        if (braceletConfig.isScreenSettingsSupported()) {
            screenSettingsLayout.setVisibility(View.VISIBLE);
            screenSettingsDivider.setVisibility(View.VISIBLE);
        } else {
            screenSettingsLayout.setVisibility(View.GONE);
            screenSettingsDivider.setVisibility(View.GONE);

        }
    }

    /**
     * Draws a two-option toggle in which status 1 selects the left view (tv1) and any other value,
     * including 0, selects the right view (tv2); the two views swap their background drawables and
     * text colours. For example, a time format of 1 highlights the 24-hour text, and 0 highlights
     * the 12-hour text.
     */
    void setUnitToggle(TextView tv1, TextView tv2, int status) {
        if (status == 1) {
            tv1.setBackgroundResource(R.drawable.my_unit_left_on);
            tv1.setTextColor(getResources().getColor(R.color.my_unit_color_off));
            tv2.setBackgroundResource(R.drawable.my_unit_right_off);
            tv2.setTextColor(getResources().getColor(R.color.my_unit_color_on));
        } else {
            tv1.setBackgroundResource(R.drawable.my_unit_left_off);
            tv1.setTextColor(getResources().getColor(R.color.my_unit_color_on));
            tv2.setBackgroundResource(R.drawable.my_unit_right_on);
            tv2.setTextColor(getResources().getColor(R.color.my_unit_color_off));
        }
    }


    /**
     * Looks up the views, sets each one from stored settings and registers this activity as the
     * listener.
     */
    private void initViews() {

        clock24Text = findViewById(R.id.text_clock_24);
        clock12Text = findViewById(R.id.text_clock_12);

        clock24Text.setOnClickListener(this);
        clock12Text.setOnClickListener(this);

        metricUnitText = findViewById(R.id.text_unit_gongzhi);
        imperialUnitText = findViewById(R.id.text_unit_yingzhi);

        metricUnitText.setOnClickListener(this);
        imperialUnitText.setOnClickListener(this);


        findPhoneVoiceText = findViewById(R.id.text_find_phone_voice);
        findPhoneShockText = findViewById(R.id.text_find_phone_shock);

        findPhoneVoiceText.setOnClickListener(this);
        findPhoneShockText.setOnClickListener(this);


        callNoticeSwitch = findViewById(R.id.sb_notice_call);
        smsNoticeSwitch = findViewById(R.id.sb_notice_sms);

        raiseWristSwitch = findViewById(R.id.sb_notice_taiwan);
        wristTurnSwitch = findViewById(R.id.sb_notice_zhuanwan);
        heartRateSwitch = findViewById(R.id.sb_notice_heart);
        notDisturbSwitch = findViewById(R.id.sb_notice_not_disturb);

        screensaverSwitch = findViewById(R.id.sb_screensaver);

        versionText = findViewById(R.id.tv_version_text);
        deviceVersionText = findViewById(R.id.device_version_name);
        braceletNameText = (TextView) findViewById(R.id.tv_bracelet_name);
        unbindButton = (Button) findViewById(R.id.tv_unbind_bracelet_set);
        batteryIcon = (ImageView) findViewById(R.id.iv_bracelet_electrics);
        disconnectIcon = (ImageView) findViewById(R.id.iv_bracelet_disconnect);
        disconnectText = (TextView) findViewById(R.id.tv_bracelet_disconnect_text);
        connectIcon = (ImageView) findViewById(R.id.iv_bracelet_connect);
        appVersionText = findViewById(R.id.tv_app_version_text);

        // Each switch gets its stored state before the listener is attached, so the initial
        // setChecked calls do not reach onCheckedChanged and do not write settings or send
        // commands.
        callNoticeSwitch.setChecked(braceletConfig.isCallNoticeEnabled());
        callNoticeSwitch.setOnCheckedChangeListener(this);

        smsNoticeSwitch.setChecked(braceletConfig.isSmsNoticeEnabled());
        smsNoticeSwitch.setOnCheckedChangeListener(this);

        raiseWristSwitch.setChecked(braceletConfig.isRaiseWristEnabled());
        raiseWristSwitch.setOnCheckedChangeListener(this);

        wristTurnSwitch.setChecked(braceletConfig.isWristTurnEnabled());
        wristTurnSwitch.setOnCheckedChangeListener(this);

        heartRateSwitch.setChecked(braceletConfig.isHeartRateEnabled());
        heartRateSwitch.setOnCheckedChangeListener(this);

        notDisturbSwitch.setChecked(braceletConfig.isNotDisturbEnabled());
        notDisturbSwitch.setOnCheckedChangeListener(this);

        screensaverSwitch.setChecked(braceletConfig.isScreensaverEnabled());
        screensaverSwitch.setOnCheckedChangeListener(this);


        // All three toggles share one pattern, and the stored value decides the highlighted side:
        // 1 means 24-hour, metric or voice.
        setUnitToggle(clock24Text, clock12Text, braceletConfig.getTimeFormat());
        setUnitToggle(metricUnitText, imperialUnitText, braceletConfig.getUnitType());
        setUnitToggle(findPhoneVoiceText, findPhoneShockText, findPhoneConfig.getFindPhoneMode());

        unbindButton.setOnClickListener(this);
        connectIcon.setOnClickListener(this);

        findViewById(R.id.tv_bracelet_notice).setOnClickListener(this);
        findViewById(R.id.tv_bracelet_clock_set).setOnClickListener(this);


        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.bracelet_manager));

        findViewById(R.id.public_head_back).setOnClickListener(this);
        findViewById(R.id.tv_restore_factory).setOnClickListener(this);

        // 手环升级
        deviceUpdateLayout = (RelativeLayout) findViewById(R.id.r_device_update);
        deviceUpdateLayout.setOnClickListener(this);
        deviceUpdateLayout.setEnabled(false);

    }

    /**
     * Runs after initViews and fills in the state-dependent parts of the screen.
     */
    private void initStatus() {

        // If the notification listener service is not enabled for this app, the user is first
        // asked to allow notification access.
        if (!MyNotificationsListenerService.isEnabled(context)) {

            showNotificationAuthorityDialog();
        }

        appVersionText.setText(ServerUtils.getAppVersionName(this)); //设置App 版本号
        updateConnectionState(bleState);

    }

    /**
     * Toggles between the connected header (name, connect icon, battery, unbind button) and the
     * disconnected icon and text; only the connected branch refreshes the battery icon.
     */
    private void updateConnectionState(int state) {

        if (state == BraceletManagersActivity.STATE_CONNECTED) {

            braceletNameText.setText(deviceName);

            disconnectIcon.setVisibility(View.GONE);
            disconnectText.setVisibility(View.GONE);
            braceletNameText.setVisibility(View.VISIBLE);
            connectIcon.setVisibility(View.VISIBLE);
            batteryIcon.setVisibility(View.VISIBLE);
            unbindButton.setVisibility(View.VISIBLE);

            updateBatteryIcon(batteryLevel);

        } else {

            disconnectIcon.setVisibility(View.VISIBLE);
            disconnectText.setVisibility(View.VISIBLE);
            braceletNameText.setVisibility(View.GONE);
            connectIcon.setVisibility(View.GONE);
            batteryIcon.setVisibility(View.GONE);
            unbindButton.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the stored level as an exact string, and an empty string shows full battery. Any
     * other value, such as "60", leaves the current icon unchanged.
     */
    private void updateBatteryIcon(String level) {
        if ("".equals(level)) {
            batteryIcon.setImageResource(R.drawable.electricity_100);
        } else if (level.equals("100")) {
            batteryIcon.setImageResource(R.drawable.electricity_100);
        } else if (level.equals("75")) {
            batteryIcon.setImageResource(R.drawable.electricity_75);
        } else if (level.equals("50")) {
            batteryIcon.setImageResource(R.drawable.electricity_50);
        } else if (level.equals("25")) {
            batteryIcon.setImageResource(R.drawable.electricity_25);
        } else if (level.equals("0")) {
            batteryIcon.setImageResource(R.drawable.electricity_0);
        }
    }


    /**
     * Assigned in initViews and disabled again in onActivityResult after a successful update.
     */
    RelativeLayout deviceUpdateLayout;


    /**
     * While the service is bound and connected, it shows the stored firmware version when it is
     * non-empty and then asks the service to send the screensaver setting; otherwise it only logs.
     */
    void requestFirmwareVersion() {

        if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {


            if (braceletConfig.getFirmwareVersion() != null && !braceletConfig.getFirmwareVersion().equals("")) {

                deviceVersionText.setText(braceletConfig.getFirmwareVersion());
            }

            System.out.println("固件升级 08 手环管理 获取版本号");

            bleService.sendScreenSaverSetting();

        } else {
            System.out.println("固件升级 08 手环管理 没有连接设备");
        }
    }


    @Override
    public void onClick(View view) {

        // Most actions below require a bound service that reports a connected bracelet and show a
        // no-connection toast otherwise.
        switch (view.getId()) {


            case R.id.r_device_update:

                // A firmware update needs a connection and a battery level of at least 25: a level
                // of 20 shows the low-power toast, while 25 opens BleDfuActivity for a result.
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    if (BleService.batteryLevel < 25) {
                        Toast.makeText(BraceletManagersActivity.this,
                                getString(R.string.dfu_error_low_power),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(BraceletManagersActivity.this, BleDfuActivity.class);
                        startActivityForResult(intent, REQUEST_DFU);
                    }

                } else {

                    Toast.makeText(BraceletManagersActivity.this,
                            getString(R.string.no_connection_notification),
                            Toast.LENGTH_SHORT).show();

                }

                break;

            // 表盘设置
            case R.id.r_view_device_theme:


                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    Intent intent = new Intent(context, DeviceThemeActivity.class);
                    startActivity(intent);

                } else {
                    ServerUtils.showToastRes(context, R.string.no_connection_notification);
                }

                break;

            case R.id.r_screen_settings:
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    Intent intent = new Intent(context, ScreenSettingsActivity.class);
                    startActivity(intent);
                } else {
                    ServerUtils.showToastRes(context, R.string.no_connection_notification);
                }
                break;

            case R.id.r_screensaver:


                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    Intent intent = new Intent(context, SendBleActivity.class);
                    startActivity(intent);

                } else {
                    ServerUtils.showToastRes(context, R.string.no_connection_notification);
                }

                break;

            case R.id.tv_restore_factory:
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    showRestoreFactoryDialog();
                } else {
                    Toast.makeText(this, getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
                }
                break;

            // These two buttons test the bleState snapshot from onCreate, not the live service
            // state, and they do not need a bound service.
            case R.id.tv_bracelet_clock_set:
                if (bleState == STATE_CONNECTED) {
                    Intent intent = new Intent(this, AlarmClockActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_bracelet_notice:
                if (bleState == STATE_CONNECTED) {
                    Intent intent = new Intent(this, BraceletNoticeActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
                break;

            // Clicks on the connect icon are accepted and ignored.
            case R.id.iv_bracelet_connect:
                break;
            // When the bracelet is not connected, the click does nothing and shows no toast.
            case R.id.tv_unbind_bracelet_set:
                if (BleService.getConnectionState() == STATE_CONNECTED) {
                    // 解除配对
                    showDisconnectDialog();

                }

                break;
            case R.id.public_head_back:
                // Finishing goes through AppManager, which registered this activity in onCreate.
                appManager.finishActivity(this);
                break;
            // The choice is saved and drawn before any sending, so it is stored even when offline;
            // the command is sent only when connected. The value 1 stands for 24-hour in storage,
            // in the toggle and in the command.
            case R.id.text_clock_24:
                braceletConfig.setTimeFormat(1);
                setUnitToggle(clock24Text, clock12Text, 1);
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    bleService.writeData(AlarmCommandBuilder.getTimeModeCommand(1));
                }
                break;
            case R.id.text_clock_12:
                braceletConfig.setTimeFormat(0);
                setUnitToggle(clock24Text, clock12Text, 0);
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    bleService.writeData(AlarmCommandBuilder.getTimeModeCommand(0));
                }
                break;
            // The metric choice is kept in two places: as a boolean in SettingsStore and as 1 or 0
            // in DeviceInfo.
            case R.id.text_unit_gongzhi:
                unitConfig.setMetric(true);
                braceletConfig.setUnitSystem(1);
                setUnitToggle(metricUnitText, imperialUnitText, 1);
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    bleService.writeData(AlarmCommandBuilder.buildUnitCommand(1));
                }
                break;
            case R.id.text_unit_yingzhi:
                unitConfig.setMetric(false);
                braceletConfig.setUnitSystem(0);
                setUnitToggle(metricUnitText, imperialUnitText, 0);
                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                    bleService.writeData(AlarmCommandBuilder.buildUnitCommand(0));
                }
                break;
            // The find-phone mode only changes local storage and the toggle; no command is sent to
            // the bracelet.
            case R.id.text_find_phone_voice:
                setUnitToggle(findPhoneVoiceText, findPhoneShockText, 1);
                findPhoneConfig.setFindPhoneMode(1);
                break;
            case R.id.text_find_phone_shock:
                setUnitToggle(findPhoneVoiceText, findPhoneShockText, 0);
                findPhoneConfig.setFindPhoneMode(0);
                break;
        }
    }


    /**
     * Confirmation for unpairing: the positive button is handled by BraceletResetDeviceListener
     * and the negative by BraceletDialogCloseListener.
     */
    void showDisconnectDialog() {
        //在链接情况下 ，点击解除配对
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.disconnect_bracelet_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new BraceletResetDeviceListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new BraceletDialogCloseListener(this))
                .show();
    }

    /**
     * Confirmation for restoring factory settings: the positive button is handled by
     * BraceletDisconnectListener and the negative by BraceletDialogIgnoreListener.
     */
    void showRestoreFactoryDialog() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.restore_factory_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new BraceletDisconnectListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new BraceletDialogIgnoreListener(this))
                .show();

    }


    /**
     * The message is built from a left and a right string resource with the app name placed
     * between them.
     */
    void showNotificationAuthorityDialog() {

        String notificationTip = getString(R.string.allow_notification_authority_tip_left)
                + getString(R.string.app_name)
                + getString(R.string.allow_notification_authority_tip_right);

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(notificationTip)
                .setPositiveButton(getString(R.string.dialog_yes), new BraceletNotificationsDisableListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new BraceletDialogSkipListener(this))
                .show();
    }


    /**
     * Both outcomes of the update activity close this screen; on RESULT_OK it first shows the
     * up-to-date text in opaque black and disables the update row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_DFU:  //升级后更新界面
                if (resultCode == RESULT_OK) {
                    System.out.println("固件升级 08 回调 OK");
                    versionText.setText(getString(R.string.already_new));
                    versionText.setTextColor(0xFF000000);
                    deviceUpdateLayout.setEnabled(false);
                    finish();
                } else {
                    finish();
                    System.out.println("固件升级 08 回调 NO");
                }
                break;
        }

    }

    // 向服务器查询固件版本
    final void checkFirmwareVersion(int device_code, int current_version) {

        // Builds the request as a JSON string with unquoted keys, which org.json's lenient parser
        // accepts. Both numbers are quoted as strings: userId "42", version 5 and device code 3
        // give data {c_uid:"42", c_upgrade_version:"5", c_model:"3"}.
        String jsonString = "{c:\"ctl000001\",m:\"getCheckedFirmwareVersion\",data:{c_uid:\"" + userId +
                "\",c_upgrade_version:\"" + current_version + "\",c_model:\"" + device_code + "\"}}";

        JSONObject paramsObject = null;

        // If parsing throws, the stack trace is printed and paramsObject stays null, and that
        // value is what gets posted.
        try {
            paramsObject = new JSONObject(jsonString);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }


        // The request is tagged with TAG, and the response goes to FirmwareVersionRequest, which
        // receives the shared BaseRequest success and error listeners.
        HttpClient.post(this, ServerUtils.SERVER_URL,
                TAG, paramsObject, new FirmwareVersionRequest(this,
                        this, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Builds a filter for the same action as registerDfuReceiver, but without a priority.
     */
    private IntentFilter createDfuIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU");
        return intentFilter;
    }

    /**
     * true plays the raw fail sound, and false vibrates with the pattern {100, 400, 100, 400}: a
     * 100 ms delay, 400 ms on, 100 ms off and 400 ms on, with -1 meaning no repeat. Right after
     * starting, it calls stopAlert with 1 on the sound path and 2 on the vibration path.
     */
    void startAlert(boolean isDoing) {

        if (isDoing) {
            alarmPlayer = MediaPlayer.create(this, R.raw.fail);
            alarmPlayer.start();
            stopAlert(1);
        } else {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            long[] pattern = {100, 400, 100, 400};
            vibrator.vibrate(pattern, -1);
            stopAlert(2);

        }

    }

    /**
     * Type 2 stops the media player and type 1 cancels the vibrator; each returns early if that
     * object was never created, and any other type does nothing.
     */
    public void stopAlert(int setType) {
        switch (setType) {
            case 2:
                if (alarmPlayer == null) return;
                alarmPlayer.stop();
                break;
            case 1:
                if (vibrator == null) return;
                vibrator.cancel();
                break;
        }
    }

    /**
     * Unbinding is skipped while no service has been received; the receiver registered in onCreate
     * is released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.log("手环管理页面=====", "onDestroy");

        if (bleService != null)
            unbindService(serviceConnection);

        if (dfuReceiver != null)
            unregisterReceiver(dfuReceiver);
    }

    /**
     * Each switch first saves its new state to DeviceInfo, and where the bracelet has a command
     * for it, sends 1 for on and 0 for off only while connected.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


        switch (compoundButton.getId()) {
            case R.id.sb_notice_call:
                braceletConfig.setCallNoticeEnabled(b);

                // Turning call notices on checks the contacts and phone-state permissions through
                // PermissionHelper; replies to permission requests with codes 104 and 105 are
                // handled in onRequestPermissionsResult.
                if (b) {
                    if (PermissionHelper.checkContactsPermission(this)) {

                        System.out.println("读取联系人 已获取");

                        ContactUtil.getContactName(this, "123456");
                    } else {

                        System.out.println("读取联系人 未授权");
                    }


                    if (PermissionHelper.checkPhonePermission(this)) {
                        System.out.println("读取来电状态 已获取");

                    } else {
                        System.out.println("读取来电状态 已获取");

                    }
                }

                break;
            case R.id.sb_notice_sms:
                // SMS notices are only stored; no bracelet command is sent from here.
                braceletConfig.setSmsNoticeEnabled(b);
                break;
            case R.id.sb_notice_taiwan:

                braceletConfig.setRaiseWristEnabled(b);

                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    if (b) {
                        bleService.writeData(AlarmCommandBuilder.buildRaiseWristCommand(1));
                    } else {
                        bleService.writeData(AlarmCommandBuilder.buildRaiseWristCommand(0));
                    }
                }

                break;
            case R.id.sb_notice_zhuanwan:

                braceletConfig.setWristTurnEnabled(b);

                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    if (b) {
                        bleService.writeData(AlarmCommandBuilder.buildWristTurnCommand(1));
                    } else {
                        bleService.writeData(AlarmCommandBuilder.buildWristTurnCommand(0));
                    }
                }

                break;
            case R.id.sb_notice_heart:

                braceletConfig.setHeartRateEnabled(b);

                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    if (b) {
                        bleService.writeData(AlarmCommandBuilder.buildHeartRateCommand(1));
                    } else {
                        bleService.writeData(AlarmCommandBuilder.buildHeartRateCommand(0));
                    }
                }

                break;
            case R.id.sb_notice_not_disturb:

                braceletConfig.setNotDisturbEnabled(b);

                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    if (b) {
                        bleService.writeData(AlarmCommandBuilder.buildNotDisturbCommand(1));
                    } else {
                        bleService.writeData(AlarmCommandBuilder.buildNotDisturbCommand(0));
                    }
                }

                // The reminder appears on every switch-on, whether or not a command could be sent.
                if (b) {
                    showDoNotDisturbDialog();
                }

                break;

            //屏保设置
            case R.id.sb_screensaver:
                // When connected, the time image is centred on the screen: x = (screenWidth -
                // imageWidth) / 2. For a 240-wide screen and a 120-wide image this gives 60, and a
                // difference of 121 also gives 60 because integer division drops the half. The
                // position and both display modes are stored before the screen settings are sent.
                // When offline, only the enabled flag is saved.
                braceletConfig.setScreensaverEnabled(b);

                if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {

                    int screenWidth = braceletConfig.getScreenWidth(); //屏宽
                    int screenHeight = braceletConfig.getScreenHeight(); //屏高

                    int imageWidth = braceletConfig.getTimeWidth(); //图片宽
                    int imageHeight = braceletConfig.getTimeHeight(); //图片高

                    int xx = (screenWidth - imageWidth) / 2;
                    int yy = (screenHeight - imageHeight) / 2;

                    System.out.println("xx2 = " + xx);
                    System.out.println("yy2 = " + yy);

                    braceletConfig.setTimeX(xx);
                    braceletConfig.setTimeY(yy);

                    braceletConfig.setScreensaverTimeMode(1);
                    braceletConfig.setScreensaverDateMode(1);


                    if (bleService != null && BleService.getConnectionState() == STATE_CONNECTED) {
                        bleService.sendScreenSetting();
                    } else {
                        ServerUtils.showToastRes(context, R.string.no_connection_notification);
                    }

                    bleService.sendScreenSetting();


                }

                break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to press the positive button, handled by
     * BraceletDialogNeutralListener, to close it.
     */
    void showDoNotDisturbDialog() {

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.reminder))
                .setMessage(getString(R.string.do_not_disturb_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new BraceletDialogNeutralListener(this))
                .setCancelable(false)
                .show();
    }

    /**
     * The priority of 1000 only affects ordered broadcasts, where receivers with higher priority
     * run first.
     */
    private void registerDfuReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU");
        intentFilter.setPriority(1000);//设置广播优先级
        registerReceiver(dfuReceiver, intentFilter);
    }


    /**
     * Code 104 covers reading contacts and code 105 covers phone state. An empty grantResults
     * array, as with a cancelled request, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 104:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted

                    System.out.println("读取联系人 回调允许");

                    // On grant, the same contact lookup runs as when call notices were switched on
                    // with the permission already held.
                    ContactUtil.getContactName(this, "123456");
                } else {
                    // Permission Denied

                    System.out.println("读取联系人 回调拒绝");

                    String message = getString(R.string.setting_dialog_mail_list);

                    // On denial, a dialog explains why the permission is needed and offers a way
                    // to the settings.
                    showPermissionDialog(message);

                }
                break;

            case 105:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted

                    System.out.println("读取来电状态 回调允许");

                } else {
                    // Permission Denied

                    System.out.println("读取来电状态 回调拒绝");

                    String message = getString(R.string.setting_dialog_phone_state);

                    showPermissionDialog(message);

                }
                break;

            // Other request codes go to the default Activity handling.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * The positive button is handled by PermissionSettingListener and the negative by
     * BraceletDialogDismissListener.
     */
    void showPermissionDialog(String message) {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(message)
                .setPositiveButton(getString(R.string.setting_dialog_setting), new PermissionSettingListener(this))
                .setNegativeButton(getString(R.string.setting_dialog_cancel), new BraceletDialogDismissListener(this))
                .show();
    }


}
