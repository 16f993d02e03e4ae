/*
 * Shows a settings screen with switches that turn the bracelet's message notifications and four
 * timed reminders (medicine, meeting, sitting too long, drinking water) on or off. onCreate binds
 * to BleService, reads the saved states, sets each switch from them, and only then attaches the
 * change listener. Message switches store their flag through DeviceInfo only. Reminder switches
 * store 1 or 0 in the "ntf_usp" PrefStore. When bleService is set, they also build a command from
 * that reminder's saved schedule with AlarmCommandBuilder and write it to the device. The text
 * rows open a separate editor screen for each reminder's schedule.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.reminde.DurgNoticeActivity;
import com.melrenia.fitlive.reminde.MeetingActivity;
import com.melrenia.fitlive.reminde.SitANoticetivity;
import com.melrenia.fitlive.reminde.WaterNoticeActivity;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefStore;
import com.melrenia.fitlive.util.PrefsUtil;

/**
 * 设备-消息提醒
 * (long_sit为长时间未运动反馈)
 */
public class BraceletNoticeActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private static final String TAG = "BraceletNoticeActivity";
    /**
     * Package-visible and never assigned by this class's own methods, so it stays null until set
     * from outside. Every reminder write, and the unbind in onDestroy, is guarded by a null check
     * on it.
     */
    BleService bleService;
    private Context context;
    private DeviceInfo settings;
    public static final String KEY_MEDICAL = "medical";
    public static final String KEY_LONG_SIT = "long_sit";
    public static final String KEY_DRINKING = "drinking";
    public static final String KEY_MEETING = "meeting";
    private SwitchCompat sb_notice_qq, sb_notice_weater, sb_notice_sit,
            sb_notice_wechat, sb_notice_sms, sb_notice_whatsapp,
            sb_notice_skype, sb_notice_facebook, sb_notice_linkedin,
            sb_notice_twitter, sb_notice_viber, sb_notice_drug,
            sb_notice_meeting, sb_notice_line, sb_notice_call;
    private TextView tv_title;
    /**
     * Holds the four reminder on/off flags as 1 or 0, plus each reminder's schedule values, under
     * plain string keys such as "medical_starth" or "sit_period".
     */
    private PrefStore notifyPrefs = null;
    private PrefStore defaultPrefs = null;
    /**
     * Intent used to bind BleService. onCheckedChanged and onClick each declare a local int of the
     * same name that hides it.
     */
    private Intent i;
    private AppManager activityHelper;
    /**
     * Built when the activity is constructed and given this activity. The same instance is passed
     * to both bindService and unbindService.
     */
    private final ServiceConnection serviceConnection = new BraceletNoticeServiceConnection(this);
    private String isOpenQQ = "";
    private String isOpenWechat = "";
    private String isOpenSms = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bracelet_notice);
        // Must be created before loadState, which reads the reminder flags from it.
        notifyPrefs = new PrefStore(this.getApplicationContext(), "ntf_usp");
        settings = new DeviceInfo(this);
        context = this;
        activityHelper = AppManager.getInstance();
        activityHelper.addActivity(this);
        i = new Intent(context, BleService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running. The binding result is
        // not awaited, so bleService can still be null when the first switch events arrive.
        bindService(i, serviceConnection, BIND_AUTO_CREATE);
        isOpenQQ = PrefsUtil.getString(context, "isOpenQQ", "");
        isOpenWechat = PrefsUtil.getString(context, "isOpenWechat", "");
        isOpenSms = PrefsUtil.getString(context, "isOpenSms", "");
        // initView has to run first, because loadState dereferences every switch field it fills.
        initView();
        loadState();
    }

    private void initView() {

        sb_notice_qq = (SwitchCompat) findViewById(R.id.sb_notice_qq);
        sb_notice_wechat = (SwitchCompat) findViewById(R.id.sb_notice_wechat);
        sb_notice_sms = (SwitchCompat) findViewById(R.id.sb_notice_sms);
        sb_notice_whatsapp = (SwitchCompat) findViewById(R.id.sb_notice_whatsapp);
        sb_notice_skype = (SwitchCompat) findViewById(R.id.sb_notice_skype);
        sb_notice_facebook = (SwitchCompat) findViewById(R.id.sb_notice_facebook);
        sb_notice_linkedin = (SwitchCompat) findViewById(R.id.sb_notice_linkedin);
        sb_notice_twitter = (SwitchCompat) findViewById(R.id.sb_notice_twitter);
        sb_notice_viber = (SwitchCompat) findViewById(R.id.sb_notice_viber);
        sb_notice_line = (SwitchCompat) findViewById(R.id.sb_notice_line);
        sb_notice_call = (SwitchCompat) findViewById(R.id.sb_notice_call);
        sb_notice_drug = (SwitchCompat) findViewById(R.id.sb_notice_drug);
        sb_notice_meeting = (SwitchCompat) findViewById(R.id.sb_notice_meeting);
        sb_notice_sit = (SwitchCompat) findViewById(R.id.sb_notice_sit);
        sb_notice_weater = (SwitchCompat) findViewById(R.id.sb_notice_weater);
        findViewById(R.id.notice_text_phone).setOnClickListener(this);
        findViewById(R.id.notice_text_drug).setOnClickListener(this);
        findViewById(R.id.notice_text_meeting).setOnClickListener(this);
        findViewById(R.id.notice_text_sit).setOnClickListener(this);
        findViewById(R.id.notice_text_water).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.public_head_title);
        tv_title.setText(getString(R.string.notices_set));
        findViewById(R.id.public_head_back).setOnClickListener(this);
    }

    /**
     * Sets all checked states before registering any listener. setChecked on a switch with a
     * listener fires onCheckedChanged, which would re-save each flag and resend reminder commands
     * just from opening the screen.
     */
    private void loadState() {
        sb_notice_qq.setChecked(settings.isQqNoticeEnabled());
        sb_notice_wechat.setChecked(settings.isWechatNoticeEnabled());
        sb_notice_skype.setChecked(settings.isSkypeNoticeEnabled());
        sb_notice_facebook.setChecked(settings.isFacebookNoticeEnabled());
        sb_notice_call.setChecked(settings.isCallNoticeEnabled());
        sb_notice_whatsapp.setChecked(settings.isWhatsappNoticeEnabled());
        sb_notice_sms.setChecked(settings.isSmsNoticeEnabled());
        sb_notice_linkedin.setChecked(settings.isLinkedinNoticeEnabled());
        sb_notice_twitter.setChecked(settings.isTwitterNoticeEnabled());
        sb_notice_viber.setChecked(settings.isViberNoticeEnabled());
        sb_notice_line.setChecked(settings.isLineNoticeEnabled());
        // A reminder counts as on only when its stored value is exactly 1. A missing key falls
        // back to 0, so a reminder never saved shows as off.
        sb_notice_drug.setChecked(notifyPrefs.getInt(KEY_MEDICAL, 0) == 1);
        sb_notice_meeting.setChecked(notifyPrefs.getInt(KEY_MEETING, 0) == 1);
        sb_notice_sit.setChecked(notifyPrefs.getInt(KEY_LONG_SIT, 0) == 1);
        sb_notice_weater.setChecked(notifyPrefs.getInt(KEY_DRINKING, 0) == 1);
        sb_notice_qq.setOnCheckedChangeListener(this);
        sb_notice_wechat.setOnCheckedChangeListener(this);
        sb_notice_sms.setOnCheckedChangeListener(this);
        sb_notice_whatsapp.setOnCheckedChangeListener(this);
        sb_notice_skype.setOnCheckedChangeListener(this);
        sb_notice_facebook.setOnCheckedChangeListener(this);
        sb_notice_linkedin.setOnCheckedChangeListener(this);
        sb_notice_twitter.setOnCheckedChangeListener(this);
        sb_notice_viber.setOnCheckedChangeListener(this);
        sb_notice_line.setOnCheckedChangeListener(this);
        sb_notice_call.setOnCheckedChangeListener(this);
        sb_notice_drug.setOnCheckedChangeListener(this);
        sb_notice_meeting.setOnCheckedChangeListener(this);
        sb_notice_sit.setOnCheckedChangeListener(this);
        sb_notice_weater.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only read when the service is bound; the call itself is static.
        if (bleService != null) {
            BleService.getConnectionState();
        }

        // This int i hides the Intent field of the same name inside this method.
        int i = buttonView.getId();
        if (i == R.id.sb_notice_qq) {
            // The message-notification branches store the flag through DeviceInfo and send nothing
            // to the device from here.
            settings.setQqNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_call) {
            settings.setCallNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_sms) {
            settings.setSmsNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_wechat) {
            settings.setWechatNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_linkedin) {
            settings.setLinkedinNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_skype) {
            settings.setSkypeNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_facebook) {
            settings.setFacebookNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_twitter) {
            settings.setTwitterNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_whatsapp) {
            settings.setWhatsappNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_viber) {
            settings.setViberNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_line) {
            settings.setLineNoticeEnabled(isChecked);

        } else if (i == R.id.sb_notice_drug) {
            // The flag is saved before the command is built, so the last argument reads back the
            // value just written. Switching on gives 1, switching off gives 0.
            notifyPrefs.putInt(KEY_MEDICAL, isChecked ? 1 : 0);
            if (bleService != null) {
                // Falls back to an 08:00–20:00 window with period 1 when no schedule has been
                // saved for medicine yet.
                byte[] command = AlarmCommandBuilder.getMedicineCommand(
                        notifyPrefs.getInt("medical_starth", 8),
                        notifyPrefs.getInt("medical_startm", 0),
                        notifyPrefs.getInt("medical_endh", 20),
                        notifyPrefs.getInt("medical_endm", 0),
                        notifyPrefs.getInt("medical_period", 1),
                        notifyPrefs.getInt(KEY_MEDICAL, 0));
                // If bleService is null, the medicine flag is still saved but no command is sent
                // and no message is shown. The meeting branch behaves the same way.
                bleService.writeData(command);
            }

        } else if (i == R.id.sb_notice_meeting) {
            notifyPrefs.putInt(KEY_MEETING, isChecked ? 1 : 0);
            if (bleService != null) {
                // Falls back to year 16, month 1, day 1 at 12:00 when no meeting time has been
                // saved.
                byte[] command = AlarmCommandBuilder
                        .getMeetingCommand(notifyPrefs.getInt("year", 16),
                                notifyPrefs.getInt("mon", 1),
                                notifyPrefs.getInt("day", 1),
                                notifyPrefs.getInt("hour", 12),
                                notifyPrefs.getInt("min", 0),
                                notifyPrefs.getInt(KEY_MEETING, 0));
                bleService.writeData(command);
            }

        } else if (i == R.id.sb_notice_sit) {
            notifyPrefs.putInt(KEY_LONG_SIT, isChecked ? 1 : 0);
            if (bleService != null) {
                // Uses the same 08:00–20:00, period-1 fallbacks as medicine, read from the "sit_"
                // keys.
                byte[] command = AlarmCommandBuilder.getSedentaryCommand(
                        notifyPrefs.getInt("sit_starth", 8),
                        notifyPrefs.getInt("sit_startm", 0),
                        notifyPrefs.getInt("sit_endh", 20),
                        notifyPrefs.getInt("sit_endm", 0),
                        notifyPrefs.getInt("sit_period", 1),
                        notifyPrefs.getInt(KEY_LONG_SIT, 0));
                bleService.writeData(command);
            } else {
                // A duration of 0 is the value of Toast.LENGTH_SHORT. Only the sitting and
                // drinking reminders show this message when bleService is null.
                Toast.makeText(this, R.string.no_connection_notification, 0).show();
            }

        } else if (i == R.id.sb_notice_weater) {
            notifyPrefs.putInt(KEY_DRINKING, isChecked ? 1 : 0);
            if (bleService != null) {
                // Uses the same 08:00–20:00, period-1 fallbacks, read from the "drinking_" keys.
                byte[] command = AlarmCommandBuilder.getDrinkWaterCommand(
                        notifyPrefs.getInt("drinking_starth", 8),
                        notifyPrefs.getInt("drinking_startm", 0),
                        notifyPrefs.getInt("drinking_endh", 20),
                        notifyPrefs.getInt("drinking_endm", 0),
                        notifyPrefs.getInt("drinking_period", 1),
                        notifyPrefs.getInt(KEY_DRINKING, 0));
                bleService.writeData(command);
            } else {
                Toast.makeText(this, R.string.no_connection_notification, 0).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // notice_text_phone also routes clicks here, but no branch matches its id, so tapping it
        // does nothing.
        int i = v.getId();
        Intent intent = new Intent();
        if (i == R.id.public_head_back) {
            // Closes through AppManager, which registered this activity in onCreate, rather than
            // calling finish directly.
            activityHelper.finishActivity(this);

        } else if (i == R.id.notice_text_drug) {
            // Each reminder label opens that reminder's schedule editor. Those screens presumably
            // write the schedule keys that onCheckedChanged later reads.
            intent.setClass(context, DurgNoticeActivity.class);
            startActivity(intent);

        } else if (i == R.id.notice_text_meeting) {
            intent.setClass(context, MeetingActivity.class);
            startActivity(intent);

        } else if (i == R.id.notice_text_sit) {
            intent.setClass(context, SitANoticetivity.class);
            startActivity(intent);

        } else if (i == R.id.notice_text_water) {
            intent.setClass(context, WaterNoticeActivity.class);
            startActivity(intent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding depends on bleService having been assigned, not on whether bindService
        // succeeded.
        if (bleService != null) {
            context.unbindService(serviceConnection);
        }
    }


}
