/*
 * A test screen that drives a connected wearable through a bound BleService. Its buttons send byte
 * commands built by AlarmCommandBuilder: device clock, reminders, alarm, units, wrist and
 * heart-rate switches, language, notifications and weather. Three TextViews hold the device time
 * as text, and syncTime joins them into one string for setDeviceTime. The weather fields hold the
 * values that showWeather encodes. Most actions first pass checkConnected, which needs a non-null
 * bleService and STATE_CONNECTED, and which also resends timeMode before the action's own command.
 * onCreate builds the views, onResume binds the service, and onDestroy unbinds it.
 */
package com.melrenia.fitlive.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.bean.WeatherBean;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.ServerUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for every button and time field, so onClick is the only entry
 * point for user actions.
 */
public class TestActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the activity itself. checkConnected uses it for its toast and showRestoreDialog uses
     * it to build the dialog.
     */
    private Context context;

    SettingsStore deviceHelper;
    DeviceInfo deviceInfo;

    private EditText notifyEdit;
    private TextView weatherView;

    /**
     * The same connection object must be passed to bindService and unbindService, so it is created
     * once with the activity.
     */
    private final ServiceConnection serviceConnection = new TestServiceConnection(this);
    /**
     * Null-checked by connectService, onDestroy and checkConnected. Any path that writes without
     * those checks needs it to be non-null.
     */
    BleService bleService;

    /**
     * The last time mode chosen with the time_1 (0) or time_2 (1) button. It starts at 1.
     */
    private int timeMode = 1;

    /**
     * Holds the date as eight digits, yyyyMMdd, for example "20181010". showDatePicker and
     * syncTime both parse it by position.
     */
    TextView dateView;
    /**
     * Holds hour and minute as four digits, HHmm, for example "1941". showTimePicker reads
     * characters 0-1 as the hour and 2-3 as the minute.
     */
    TextView hourView;
    /**
     * Holds the seconds part of the device time, for example "59". syncTime appends it after the
     * hour and minute.
     */
    TextView minuteView;

    /**
     * Uses the same yyyyMMdd form as dateView. initViews replaces this default with today's date
     * before anything reads it.
     */
    String weatherDate = "20180505";
    /**
     * Temperatures are kept as text because showWeather prints them and passes them straight into
     * WeatherBean.
     */
    String lowTemp = "0";
    String nowTemp = "0";
    String highTemp = "0";
    /**
     * Must be the decimal text of an index into weatherTypes (0 to 13), since showWeather parses
     * it and indexes the array with it.
     */
    String weatherType = "0";

    /**
     * Fourteen labels. Each label's numeric prefix equals its array index, so index 4 is "4-雷阵雨".
     */
    String[] weatherTypes = {"0-晴天", "1-多云", "2-太阳/云",
            "3-太阳/云/雨", "4-雷阵雨", "5-小雨",
            "6-中雨", "7-大雨", "8-小雪", "9-中雪",
            "10-大雪", "11-未知", "12-未同步", "13-其他",};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        System.out.println("App通知 测试主页 onCreate");

        // Set before initViews so that anything triggered during view setup already has a context.
        context = this;
        deviceHelper = new SettingsStore(this);
        deviceInfo = new DeviceInfo(this);

        // Must run after setContentView, because it looks up views in the inflated layout.
        initViews();
    }

    /**
     * Binds only while bleService is null, so repeated resumes do not stack bindings once the
     * service is set. BIND_AUTO_CREATE starts the service if it is not running.
     */
    void connectService() {
        if (bleService == null) {
            Intent gattServiceIntent = new Intent(this, BleService.class);
            bindService(gattServiceIntent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a binding is requested again whenever bleService is still null.
        connectService();
    }

    @Override
    protected void onDestroy() {
        System.out.println("App通知 测试主页 onDestroy");
        // sendDeviceUnit is called while the service is still bound. The unbind follows only when
        // bleService was set, which matches connectService having bound it.
        if (bleService != null) {
            bleService.sendDeviceUnit();
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }

    /**
     * Wires every button to onClick, seeds the three time fields with the current date and time,
     * and enables or disables the weather controls according to DeviceInfo.
     */
    void initViews() {
        notifyEdit = (EditText) findViewById(R.id.edit_notiface);

        findViewById(R.id.button_notiface).setOnClickListener(this);

        // 仅仅同步时间 不设置闹钟
        findViewById(R.id.button_device_sync).setOnClickListener(this);

        findViewById(R.id.button_lan).setOnClickListener(this);

        findViewById(R.id.button_device_info).setOnClickListener(this);

        // 固定时间表
        findViewById(R.id.button_device_clock).setOnClickListener(this);
        findViewById(R.id.button_device_sit).setOnClickListener(this);
        findViewById(R.id.button_device_water).setOnClickListener(this);
        findViewById(R.id.button_device_chiyao).setOnClickListener(this);
        findViewById(R.id.button_device_huiyi).setOnClickListener(this);

        findViewById(R.id.button_device_am).setOnClickListener(this);
        findViewById(R.id.button_device_pm).setOnClickListener(this);
        findViewById(R.id.button_device_month).setOnClickListener(this);
        findViewById(R.id.button_device_week).setOnClickListener(this);

        findViewById(R.id.button_device_gong).setOnClickListener(this);
        findViewById(R.id.button_device_ying).setOnClickListener(this);
        // 找手环 摇一摇
        findViewById(R.id.button_device_find).setOnClickListener(this);
        findViewById(R.id.button_device_yao).setOnClickListener(this);

        findViewById(R.id.button_device_start).setOnClickListener(this);
        findViewById(R.id.button_device_stop).setOnClickListener(this);
        findViewById(R.id.button_device_dot_open).setOnClickListener(this);
        findViewById(R.id.button_device_dot_close).setOnClickListener(this);
        findViewById(R.id.button_device_up_open).setOnClickListener(this);
        findViewById(R.id.button_device_up_cloase).setOnClickListener(this);
        findViewById(R.id.button_device_set_time1).setOnClickListener(this);
        findViewById(R.id.button_device_set_time2).setOnClickListener(this);
        findViewById(R.id.button_device_time_1).setOnClickListener(this);
        findViewById(R.id.button_device_time_2).setOnClickListener(this);
        findViewById(R.id.button_device_set_reset).setOnClickListener(this);

        dateView = (TextView) findViewById(R.id.textView1);
        dateView.setOnClickListener(this);

        hourView = (TextView) findViewById(R.id.textView2);
        hourView.setOnClickListener(this);

        minuteView = (TextView) findViewById(R.id.textView3);
        minuteView.setOnClickListener(this);

        // The dashes from DateUtils.getToday are removed so dateView holds the bare yyyyMMdd form
        // that showDatePicker and syncTime parse.
        dateView.setText(DateUtils.getToday().replace("-", ""));
        hourView.setText(DateUtils.getCurrentHourMinute());
        minuteView.setText(DateUtils.getCurrentSecond());

        findViewById(R.id.button_weather_date).setOnClickListener(this);
        findViewById(R.id.button_weather_low_temp).setOnClickListener(this);
        findViewById(R.id.button_weather_now_temp).setOnClickListener(this);
        findViewById(R.id.button_weather_height_temp).setOnClickListener(this);
        findViewById(R.id.button_weather_type).setOnClickListener(this);

        weatherView = (TextView) findViewById(R.id.text_weather_info);

        // Stored in the same dash-free form because showWeatherDatePicker and showWeather cut it
        // at fixed offsets.
        weatherDate = DateUtils.getToday().replace("-", "");

        // When weather is unsupported, all five weather buttons are disabled, so the weather
        // dialogs cannot be opened.
        if (!deviceInfo.isWeatherSupport()) {
            weatherView.setText("天气不支持");

            findViewById(R.id.button_weather_date).setEnabled(false);
            findViewById(R.id.button_weather_low_temp).setEnabled(false);
            findViewById(R.id.button_weather_now_temp).setEnabled(false);
            findViewById(R.id.button_weather_height_temp).setEnabled(false);
            findViewById(R.id.button_weather_type).setEnabled(false);
        } else {
            // 天气本地显示
            showWeather(true);

            findViewById(R.id.button_weather_date).setEnabled(true);
            findViewById(R.id.button_weather_low_temp).setEnabled(true);
            findViewById(R.id.button_weather_now_temp).setEnabled(true);
            findViewById(R.id.button_weather_height_temp).setEnabled(true);
            findViewById(R.id.button_weather_type).setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Every case returns at once. An id with no case falls through and does nothing.
        switch (v.getId()) {
            case R.id.button_notiface: {
                showNotifyDialog();
                return;
            }
            case R.id.button_lan: {
                showLanguageDialog();
                return;
            }
            case R.id.textView1: {
                showDatePicker();
                return;
            }
            case R.id.textView2: {
                showTimePicker();
                return;
            }
            case R.id.textView3: {
                showSecondDialog();
                return;
            }
            case R.id.button_device_set_reset: {

                // The restore prompt appears only when connected. Otherwise checkConnected shows
                // its toast instead.
                if (checkConnected())
                    showRestoreDialog();
                return;
            }
            case R.id.button_device_info: {

                showDeviceInfo();
                return;
            }
            case R.id.button_device_sync: {

                syncTime();
                return;
            }
            // 固定时间表
            case R.id.button_device_clock: {
                setAlarmClock();
                return;
            }
            case R.id.button_device_sit: {
                setSitReminder();
                return;
            }
            case R.id.button_device_water: {
                setWaterReminder();
                return;
            }
            case R.id.button_device_chiyao: {
                setMedicineReminder();
                return;
            }
            case R.id.button_device_huiyi: {
                setMeetingReminder();
                return;
            }
            case R.id.button_device_am: {
                // Sets the device clock to 08:00:00 on the date in dateView. It first overwrites
                // the time fields, then syncTime sends the combined string.
                hourView.setText("0800");
                minuteView.setText("00");
                syncTime();

                return;
            }
            case R.id.button_device_pm: {

                // Same pattern as the AM button: the device clock becomes 18:00:00.
                hourView.setText("1800");
                minuteView.setText("00");
                syncTime();
                return;
            }
            case R.id.button_device_set_time1: {

                // Only the HHmm field changes, so the seconds keep whatever minuteView currently
                // shows.
                hourView.setText("0830");
                syncTime();
                return;
            }
            case R.id.button_device_set_time2: {

                hourView.setText("2330");
                syncTime();
                return;
            }
            case R.id.button_device_month: {
                showMonthDialog();
                return;
            }
            case R.id.button_device_week: {
                showWeekDialog();
                return;
            }
            case R.id.button_device_gong: {
                // The gong button sends unit value 1 and the ying button sends 0.
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.buildUnitCommand(1));
                return;
            }
            case R.id.button_device_ying: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.buildUnitCommand(0));
                return;
            }
            case R.id.button_device_time_1: {
                if (checkConnected()) {
                    // timeMode changes only after checkConnected has already written the previous
                    // mode. Switching from 1 to 0 therefore writes mode 1, then mode 0, and later
                    // checks resend 0.
                    timeMode = 0;
                    bleService.writeData(AlarmCommandBuilder.getTimeModeCommand(0));
                }
                return;
            }
            case R.id.button_device_time_2: {
                if (checkConnected()) {
                    timeMode = 1;
                    bleService.writeData(AlarmCommandBuilder.getTimeModeCommand(1));
                }
                return;
            }
            case R.id.button_device_up_open: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.buildRaiseWristCommand(1));
                return;
            }
            case R.id.button_device_up_cloase: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.buildRaiseWristCommand(0));
                return;
            }
            case R.id.button_device_dot_open: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.buildHeartRateCommand(1));
                return;
            }
            case R.id.button_device_dot_close: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.buildHeartRateCommand(0));
                return;
            }
            case R.id.button_device_find: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.findDeviceCommand());
                return;
            }
            case R.id.button_device_yao: {
                if (checkConnected())
                    bleService.writeData(AlarmCommandBuilder.getShakeCommand());
                return;
            }
            case R.id.button_device_start: {
                if (checkConnected()) {

                    // A support value of 0 is treated as supported here, the same rule
                    // showDeviceInfo uses when it prints YES for blood pressure.
                    if(deviceInfo.getBloodPressureSupport() == 0)
                        bleService.writeData(AlarmCommandBuilder.getStartMeasureCommand());
                    else Toast.makeText(TestActivity.this, "血压检测 不支持", Toast.LENGTH_SHORT).show();
                }

                return;
            }
            case R.id.button_device_stop: {
                if (checkConnected()) {

                    if(deviceInfo.getBloodPressureSupport() == 0)
                        bleService.writeData(AlarmCommandBuilder.getStopMeasureCommand());
                    else Toast.makeText(TestActivity.this, "血压检测 不支持", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case R.id.button_weather_date: {
                showWeatherDatePicker();
                return;
            }
            case R.id.button_weather_low_temp: {
                // Codes 1, 2 and 3 pick the low, current and high temperature respectively.
                // showValueDialog passes the code on to its listener.
                showValueDialog(1);
                return;
            }
            case R.id.button_weather_now_temp: {
                showValueDialog(2);
                return;
            }
            case R.id.button_weather_height_temp: {
                showValueDialog(3);
                return;
            }
            case R.id.button_weather_type: {
                showWeatherTypeDialog();
                return;
            }
        }
    }

    // 久坐提醒：设备时间设为10:38:59，提醒时间为10:39
    void setSitReminder() {

        // Sets the time fields, sends the reminder command, then calls syncTime, which runs
        // checkConnected again. So the time-mode command is written once before the reminder and
        // once before the clock update.
        if (checkConnected()) {
            hourView.setText("1038");
            minuteView.setText("59");

            bleService.writeData(AlarmCommandBuilder.getSedentaryCommand(10,39,10,39, 0,1));

            syncTime();
        }
    }

    // 饮水提醒

    void setWaterReminder() {

        if (checkConnected()) {

            // After syncTime the device clock reads 12:39:59 on the date in dateView.
            hourView.setText("1239");
            minuteView.setText("59");

            bleService.writeData(AlarmCommandBuilder.getDrinkWaterCommand(11,40,12,40, 0,1));

            syncTime();
        }
    }

    // 吃药提醒

    void setMedicineReminder() {

        if (checkConnected()) {

            // After syncTime the device clock reads 13:40:59 on the date in dateView.
            hourView.setText("1340");
            minuteView.setText("59");

            bleService.writeData(AlarmCommandBuilder.getMedicineCommand(9,41,13,41, 4,1));

            syncTime();
        }
    }
    // 会议提醒

    void setMeetingReminder() {

        if (checkConnected()) {
            // Unlike the other reminders, this one also changes the date, so the device clock
            // becomes 2018-10-10 19:41:59.
            dateView.setText("20181010");
            hourView.setText("1941");
            minuteView.setText("59");

            bleService.writeData(AlarmCommandBuilder.getMeetingCommand(18,10,10,19,42, 1));

            syncTime();}


    }

    /**
     * Builds a one-entry alarm list with id 0, repeat 255, weekday pattern "01111111" and time
     * "19:38". It sends the list, then sets the clock one second earlier.
     */
    void setAlarmClock() {

        if (checkConnected()) {

            List<AlarmClockItem> alarmClockItems = new ArrayList<>();
            AlarmClockItem clockItem = new AlarmClockItem();
            clockItem.setId(0);

            clockItem.setRepeat(255);
            clockItem.setWeekDay("01111111");
            clockItem.setTimeAlarm("19:38");

            alarmClockItems.add(clockItem);
            // With these fields syncTime sends 19:37:59, one second before the alarm's "19:38".
            hourView.setText("1937");
            minuteView.setText("59");

            bleService.writeData(AlarmCommandBuilder.build(alarmClockItems));
            syncTime();
        }
    }

    /**
     * Concatenates date, HHmm and seconds into one digit string and hands it to
     * bleService.setDeviceTime. Nothing is sent when checkConnected fails.
     */
    void syncTime() {

        if (checkConnected()) {

            String minuteTye = minuteView.getText().toString().trim();
            // Integer.valueOf throws NumberFormatException if the field holds anything but an
            // integer. A single-digit value such as "7" becomes "07".
            if (Integer.valueOf(minuteTye) < 10)
                minuteTye = "0" + minuteTye;

            System.out.println("测试同步时间 = time = " + dateView.getText().toString().trim() + "-" + hourView.getText().toString().trim()
                    + "-" + minuteTye);
            // For dateView "20181010", hourView "1941" and seconds "59", the argument is
            // "20181010194159".
            bleService.setDeviceTime(dateView.getText().toString().trim()
                    + hourView.getText().toString().trim() + minuteTye);
        }
    }

    /**
     * Builds a multi-line summary from the values stored in DeviceInfo and shows it in the share
     * dialog. It does not call checkConnected, so it sends nothing to the device.
     */
    void showDeviceInfo() {

        // Returns silently, with no toast or dialog, when the service has no static device name.
        if (BleService.deviceName == null || BleService.deviceName.equals(""))
            return;

        String msg;
        msg = "设备名称 = " + BleService.deviceName + "\n";
        msg += "设备地址 = " + deviceInfo.getDeviceAddress() + "\n";
        msg += "设备版本 = " + deviceInfo.getDeviceVersion() + "\n";
        msg += "版本全称 = " + deviceInfo.getFirmwareVersion() + "\n";
        // A frequency flag of 0 prints 125 and any other value prints 250. For PPG, 0 prints 25
        // and anything else prints unknown.
        if (deviceInfo.getEcgFrequency() == 0) {
            msg += "ECG频率 = 125\n";
        } else {
            msg += "ECG频率 = 250\n";
        }
        if (deviceInfo.getPpgFrequency() == 0) {
            msg += "PPG频率 = 25\n";
        } else {
            msg += "PPG频率 = 未知\n";
        }
        if (deviceInfo.getEcgSupport() == 0) {
            msg += "心电检测 = NO\n";
        } else {
            msg += "心电检测 = YES\n";
        }
        // Here 0 means supported, the opposite of how the ECG flag just above it is read.
        if (deviceInfo.getBloodPressureSupport() == 0) {
            msg += "血压检测 = YES\n";
        } else {
            msg += "血压检测 = NO\n";
        }
        if (deviceInfo.getHeartRateSupport() == 1) {
            msg += "心率检测 = YES\n";
            if (deviceInfo.getHeartRateSupport() == 1) {
                msg += "心率检测 = 连续心率\n";
            } else {
                msg += "心率检测 = 整点心率\n";
            }
        } else {
            msg += "心率检测 = NO\n";
        }
        if (deviceInfo.getStepAlgorithmType() == 0) {
            msg += "计步类型 = 0(算法一)\n";
        } else {
            msg += "计步类型 = 1(算法二)\n";
        }
        if (deviceInfo.getNotificationPushType() == 0) {
            msg += "推送类型 = 0(长度100)\n";
        } else {
            msg += "推送类型 = 1(长度200)\n";
        }
        // Device versions of 23 and above print YES for the sports feature. Lower versions print
        // NO.
        if (deviceInfo.getDeviceVersion() >= 23) {
            msg += "微信运动 = YES\n";
        } else {
            msg += "微信运动 = NO\n";
        }
        if (deviceInfo.getThemeCount() > 0) {
            msg += "主题设置 = YES 主题个数 = " + deviceInfo.getThemeCount() + "\n";
        } else {
            msg += "主题设置 = NO\n";
        }
        if (deviceInfo.isScreenSettingsSupported()) {
            msg += "屏幕亮度和屏幕亮屏时间 = YES\n";
        } else {
            msg += "屏幕亮度和屏幕亮屏时间 = NO\n";
        }
        if (deviceInfo.isWeatherSupport()) {
            msg += "天气推送 = YES\n";
        } else {
            msg += "天气推送 = NO\n";
        }
        if (deviceInfo.getScreensaverSupport() == 1) {
            // Two firmware versions built with CodeUtils.toVersionString are reported as having no
            // screensaver, even when the support flag is 1. The screen details are skipped for
            // them.
            if (deviceInfo.getFirmwareVersion().equals(CodeUtils.toVersionString(87, 32)) ||
                    deviceInfo.getFirmwareVersion().equals(CodeUtils.toVersionString(87, 31))) {

                msg += "屏保功能 = NO(排除设备)\n";
            } else {

                msg += "屏保功能 = YES\n";
                if (deviceInfo.getScreenSaverFontSupport() == 1) {
                    msg += "屏保字库 = 可用\n";
                } else {
                    msg += "屏保字库 = 不可用\n";
                }
                msg += "屏幕宽度 = " + deviceInfo.getScreenWidth() + "\n";
                msg += "屏幕高度 = " + deviceInfo.getScreenHeight() + "\n";
                msg += "时间宽度 = " + deviceInfo.getTimeWidth() + "\n";
                msg += "时间高度 = " + deviceInfo.getTimeHeight() + "\n";
                // Screen type codes 0, 1 and 2 map to the three named shapes. Any other value
                // prints unknown.
                if (deviceInfo.getScreenType() == 0) {
                    msg += "屏幕类型 = 方形\n";
                } else if (deviceInfo.getScreenType() == 1) {
                    msg += "屏幕类型 = 球拍\n";
                } else if (deviceInfo.getScreenType() == 2) {
                    msg += "屏幕类型 = 圆形\n";
                } else {
                    msg += "屏幕类型 = 未知\n";
                }
            }
        } else {
            msg += "屏保功能 = NO\n";
        }
        // Reports the scan direction the device uses. The vertical direction is labelled new and
        // the horizontal one old.
        if (deviceInfo.isVerticalScan()) {
            msg += "扫描方式 = 竖向(新的)\n";
        } else {
            msg += "扫描方式 = 横向(老的)\n";
        }

        // The same title and text are handed to the share dialog's confirm listener.
        showShareDialog("设备信息", msg);
    }

    /**
     * Passes value unchanged to languageCommand. The command is written only after a successful
     * checkConnected, which itself first resends timeMode.
     */
    void sendCommand(int value) {

        if (checkConnected())
            bleService.writeData(AlarmCommandBuilder.languageCommand(value));
    }

    /**
     * Reads the text field and sends it as one notification kind chosen by type. No checkConnected
     * runs here, so no time-mode command is sent first.
     */
    void sendNotifyType(int type) {
        String notify = notifyEdit.getText().toString();
        // The switch is on type plus one. Type 0 reaches case 1 (call text), type 1 reaches case 2
        // (QQ), and so on up to type 10 reaching case 11 (Line).
        switch (type + 1) {
            case 1: {
                try {

                    // The call text is the only kind written straight to bleService. All the
                    // others go out as a broadcast.
                    bleService.writeData(AlarmCommandBuilder.buildCallText(notify));
                    return;

                } catch (UnsupportedEncodingException e) {
                    // If the builder cannot encode the text, the stack trace is printed and
                    // nothing is sent.
                    e.printStackTrace();
                    return;
                }
            }

            case 2: {
                try {
                    // Each app notification is built with the device's push type from DeviceInfo,
                    // so the builder can size the payload for that device.
                    broadcastNotify(AlarmCommandBuilder.getQqNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }

            case 3: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getWechatNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }

            case 4: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getSmsNotification(notify, deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }

            case 5: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getSkypeNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }

            case 6: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getWhatsappNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }

            case 7: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getFacebookNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }

            case 8: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getLinkNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 9: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getTwitterNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 10: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getViberNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return;
            }
            case 11: {
                try {
                    broadcastNotify(AlarmCommandBuilder.getLineNotification(notifyEdit.getText().toString(), deviceInfo.getNotificationPushType()));
                    return;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }
            }
            // Any type outside 0 to 10 sends nothing.
            default:
                return;
        }
    }

    /**
     * Wraps already encoded notification bytes in a broadcast rather than writing them over BLE
     * from this activity.
     */
    public void broadcastNotify(byte[] data) {

        System.out.println("App通知   Notific 发送的内容 = " + data);

        Intent intent = new Intent();
        intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_DATA");

        // Receivers must read the bytes from the extra "count0" under this action string.
        intent.putExtra("count0", data);
        sendBroadcast(intent);
    }

    private void showLanguageDialog() {
        // Thirteen entries whose two-digit prefixes run from 00 to 12. The selection goes to
        // TestSelectClickListener.
        String[] items = {"00-英文", "01-中文简体", "02-中文繁体", "03-日语", "04-法语",
                "05-德语", "06-意大利语", "07-西班牙语", "08-俄语", "09-葡萄牙",
                "10-马来语", "11-韩语", "12-波兰语"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("列表");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new TestSelectClickListener(this));

        builder.create().show();
    }

    private void showNotifyDialog() {
        // Eleven entries numbered 01 to 11, one per notification kind in sendNotifyType. The
        // selection goes to TestOptionClickListener.
        String[] items = { "01-来电", "02-QQ", "03-微信",
                "04-短信", "05-Skype", "06-Whatsapp", "07-Facebook",
                "08-Link", "09-Twitter", "10-Viber", "11-Line", };

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("列表");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new TestOptionClickListener(this));

        builder.create().show();
    }

    private void showMonthDialog() {
        // Twelve month labels. The choice is handled by TestMonthClickListener.
        String[] items = {"一月", "二月", "三月", "四月", "五月", "六月", "七月",
                "八月", "九月", "十月", "十一月", "十二月"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("列表");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new TestMonthClickListener(this));

        builder.create().show();
    }

    private void showWeekDialog() {
        // Seven weekday labels, Monday first. The choice is handled by TestDayClickListener.
        String[] items = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("列表");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(items, new TestDayClickListener(this));

        builder.create().show();
    }

    void showShareDialog(String title, String msg) {
        // The share button receives both the title and the message. Cancel gets its own listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg).setPositiveButton("分享",
                        new ShareConfirmListener(this, title, msg))
                .setNegativeButton("取消", new ShareCancelListener(this));
        builder.show();
    }

    /**
     * Opens a date picker preset to the date in dateView. Its result is handled by
     * TestDateChangeListener.
     */
    void showDatePicker() {
        String oldDate = dateView.getText().toString();
        int year = Integer.valueOf(oldDate.substring(0, 4)).intValue();
        // One is subtracted because DatePickerDialog counts months from zero, so "20181010" opens
        // at year 2018, month 9, day 10.
        int monthOfYear = Integer.valueOf(oldDate.substring(4, 6)).intValue() - 1;
        int dayOfMonth = Integer.valueOf(oldDate.substring(6, 8)).intValue();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new TestDateChangeListener(this), year, monthOfYear, dayOfMonth);

        datePickerDialog.setTitle(null);

        datePickerDialog.show();
    }

    void showTimePicker() {
        String oldTime = hourView.getText().toString();

        // "0830" gives hour 8 and minute 30. The final true argument selects the 24-hour picker.
        int hour = Integer.valueOf(oldTime.substring(0, 2)).intValue();
        int minute = Integer.valueOf(oldTime.substring(2, 4)).intValue();

        TimePickerDialog timerDialog = new TimePickerDialog(this,
                new TestTimeSetListener(this), hour, minute, true);

        timerDialog.show();
    }

    /**
     * Offers the seconds 00 to 59 as zero-padded labels. The same array goes to the listener so it
     * can look up the chosen label.
     */
    void showSecondDialog() {
        String[] strs = new String[60];
        for (int i = 0; i < 60; i++) {

            if (i < 10)
                strs[i] = "0" + i;
            else strs[i] = i + "";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("秒");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(strs, new TestItemClickListener(this, strs));

        builder.create().show();
    }

    /**
     * Confirmation before a factory restore. The yes and no buttons get separate listeners, and
     * onClick only opens this dialog after checkConnected succeeds.
     */
    void showRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.restore_factory_tip))
                .setPositiveButton(getString(R.string.dialog_yes),
                        new TestStartClickListener(this))
                .setNegativeButton(getString(R.string.dialog_no),
                        new TestCancelClickListener(this));
        builder.show();
    }

    boolean checkConnected() {

        // Either a missing service or a state other than STATE_CONNECTED shows the no-connection
        // toast and returns false. The connection state is read from a static on BleService.
        if (bleService == null || BleService.getConnectionState() != BleService.STATE_CONNECTED) {
            ServerUtils.showToastRes(context, R.string.no_connection_notification);
            return false;
        }
        // Side effect: each successful check also writes the time-mode command with the last
        // chosen mode (1 until a choice is made). So the most recent time_1 or time_2 choice made
        // on the device page is re-sent before every command.
        bleService.writeData(AlarmCommandBuilder.getTimeModeCommand(timeMode));

        return true;
    }

    /**
     * Like showDatePicker, but it is preset from weatherDate instead of a view, and its result
     * goes to TestDateSetListener.
     */
    void showWeatherDatePicker() {
        String oldDate = weatherDate;

        int year = Integer.valueOf(oldDate.substring(0, 4)).intValue();
        int monthOfYear = Integer.valueOf(oldDate.substring(4, 6)).intValue() - 1;
        int dayOfMonth = Integer.valueOf(oldDate.substring(6, 8)).intValue();

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new TestDateSetListener(this), year, monthOfYear, dayOfMonth);

        datePickerDialog.setTitle(null);

        datePickerDialog.show();
    }

    private void showValueDialog(int type) {
        // There are 256 labels from -127 up to 128: index 0 is "-127", index 127 is "0" and index
        // 255 is "128".
        String[] strs = new String[256];
        for (int i = 0; i < 256; i++) {
            strs[i] = String.valueOf(i - 127);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("列表");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setItems(strs, new TestChoiceClickListener(this, type, strs));

        builder.create().show();
    }

    private void showWeatherTypeDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 3);
        builder.setTitle("列表");
        builder.setIcon(R.mipmap.ic_launcher);
        // Uses the shared weatherTypes array, so the list position matches the index that
        // showWeather later looks up.
        builder.setItems(weatherTypes, new TestIndexClickListener(this));

        builder.create().show();

    }

    /**
     * Always refreshes the weather text view. When isLocal is false it also encodes the current
     * values and writes them to the device, which requires bleService to be set because no check
     * runs here.
     */
    void showWeather(boolean isLocal) {
        weatherView.setText("日期：" + weatherDate + "\n" + "最低温度："
                + lowTemp + "\n" + "当前温度：" + nowTemp + "\n" + "最高温度："
                + highTemp + "\n" + "天气类型："
                + weatherTypes[Integer.valueOf(weatherType).intValue()]);
        if (isLocal) {
            return;
        }

        String oldDate = weatherDate;

        // Integer.valueOf drops leading zeros, so "20180505" becomes "2018-5-5".
        String na = Integer.valueOf(oldDate.substring(0, 4)) + "-" + Integer.valueOf(oldDate.substring(4, 6)) + "-"
                + Integer.valueOf(oldDate.substring(6, 8));

        String ada =  na;

        List<WeatherBean> list = new ArrayList<>();
        // Wraps the current values in a one-entry list. The second and third arguments are fixed
        // text, and the rest come from the fields.
        WeatherBean as = new WeatherBean(ada, "优秀", "0", weatherType, nowTemp, lowTemp, highTemp);

         list.add(as);

        for (int i = 0; i < list.size(); i++) {

            System.out.println("天气协议 i= " + i +"  aa = " + list.get(i).toString());
        }

        // Two steps: WeatherBean encodes the list into a payload, and AlarmCommandBuilder wraps
        // that payload as the weather command. Both are logged in hex.
        byte[] t2 = WeatherBean.getWaeatherListData(list);
        System.out.println("天气协议  t2 = " + BleService.bytesToHexString(t2));

        byte[] t3 = AlarmCommandBuilder.getWeatherCommand(t2);
        System.out.println("天气协议  t3 = " + BleService.bytesToHexString(t3));

        // The write result is only printed. A false result is neither retried nor shown to the
        // user.
        boolean is_success= bleService.writeData(t3);
        System.out.println("天气协议  is_success = " + is_success);
    }


}
