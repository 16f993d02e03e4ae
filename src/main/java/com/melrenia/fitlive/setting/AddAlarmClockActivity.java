/*
 * Lets the user pick a time and repeat days for an alarm, either a new one or one passed in
 * through the intent extras, and returns the choice to the caller as an activity result. The
 * launching intent can carry a time, a list position, an id and an 8-character week-day string,
 * which pre-fill the time picker and the day check boxes. Day state is kept twice and in step: as
 * per-day "0"/"1" strings and as the bit mask mRepeat1, both updated by onCheckedChanged. Pressing
 * OK builds the week-day string and rejects an empty mask. It then finishes with result code 300
 * for a new alarm or 400 for an edited one.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.LogUtils;

/**
 * 添加闹钟
 */
public class AddAlarmClockActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TimePicker timePicker;
    private CheckBox neverCheck, mondayCheck, tuesdayCheck, wednesdayCheck, thursdayCheck, fridayCheck, saturdayCheck, sundayCheck;
    private Button okButton;
    private AppManager pageHelper;
    private TextView titleView;

    /**
     * An empty clockTime means a new alarm; a non-empty value is split on ":" into hour and minute
     * and marks an edit.
     */
    private String clockTime = "", clockPosition = "";
    private String weekDay = "";

    /**
     * Per-day flags, "1" when that day repeats; onClick joins them after never into the
     * 8-character week-day string.
     */
    private String monday = "0";
    private String tuesday = "0";
    private String wednesday = "0";
    private String thursday = "0";
    private String friday = "0";
    private String saturday = "0";
    private String sunday = "0";
    /**
     * Starts as "1" to match the all-"0" day flags above.
     */
    private String never = "1";

    private String repeat;
    private String clockId = "";

    private ImageView imageView;
    private String repeatStr;

    /**
     * Repeat bit mask: Monday is 0x01, Tuesday 0x02, doubling up to Sunday 0x40; the never box has
     * no bit. Example: Monday and Wednesday give 0x01 | 0x04 = 5.
     */
    private int mRepeat1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarm_clock);
        initView();
    }

    private void initView() {
        // context is used later as the source class context when the result Intent is built.
        context = this;
        pageHelper = AppManager.getInstance();
        pageHelper.addActivity(this);

        okButton = (Button) findViewById(R.id.bton_addclock_ok);
        timePicker = (TimePicker) findViewById(R.id.timepicker);
        // Each extra falls back to a default when absent, so a plain launch gives an empty time
        // and position and "0" for the id, repeat and week-day values.
        clockTime = getIntent().hasExtra("clock_time") ? getIntent().getStringExtra("clock_time") : "";
        clockPosition = getIntent().hasExtra("position") ? getIntent().getStringExtra("position") : "";
        clockId = getIntent().hasExtra("colock_id") ? getIntent().getStringExtra("colock_id") : "0";
        repeatStr = getIntent().hasExtra("repeat") ? getIntent().getStringExtra("repeat") : "0";
        weekDay = getIntent().hasExtra("week_day") ? getIntent().getStringExtra("week_day") : "0";

        LogUtils.d("妈的比------------", clockTime + "==" + clockPosition);
        System.out.println("闹钟问题 测试001 = isTime = " + clockTime + "   isPositon = " + clockPosition + "  isRepeat = " + repeatStr + "  weekDay = " + weekDay + "   clockId = " + clockId);

        // Shows 24-hour time and stops the picker's inner fields from taking focus.
        timePicker.setIs24HourView(true);
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);

        if (TextUtils.isEmpty(clockTime)) {
            // Pad to two digits by prefixing "0" and keeping the last two characters: 9 gives
            // "09", and 14 gives "014" and then "14".
            hour = "0" + timePicker.getCurrentHour();
            hour = hour.substring(hour.length() - 2, hour.length());
            minute = "0" + timePicker.getCurrentMinute();
            minute = minute.substring(minute.length() - 2, minute.length());
        } else {
            // An edit splits the time on ":"; hour and minute keep the text as given, while the
            // picker receives the parsed numbers, so text that is not two colon-separated integers
            // throws here.
            hour = clockTime.split(":")[0];
            minute = clockTime.split(":")[1];
            timePicker.setCurrentHour(Integer.parseInt(clockTime.split(":")[0]));
            timePicker.setCurrentMinute(Integer.parseInt(clockTime.split(":")[1]));
        }

        // Registered after the starting time is set, so setting the picker above does not pass
        // through this listener.
        timePicker.setOnTimeChangedListener(new TimeChangedListener(this));

        neverCheck = (CheckBox) findViewById(R.id.clock_never);
        mondayCheck = (CheckBox) findViewById(R.id.clock_monday);
        tuesdayCheck = (CheckBox) findViewById(R.id.clock_tuesday);
        wednesdayCheck = (CheckBox) findViewById(R.id.clock_wednesday);
        thursdayCheck = (CheckBox) findViewById(R.id.clock_thursday);
        fridayCheck = (CheckBox) findViewById(R.id.clock_friday);
        saturdayCheck = (CheckBox) findViewById(R.id.clock_saturday);
        sundayCheck = (CheckBox) findViewById(R.id.clock_sunday);

        // The listeners are attached before the week-day string is applied below, so each
        // setChecked(true) there also runs onCheckedChanged, which sets the same bit and flag
        // again.
        neverCheck.setOnCheckedChangeListener(this);
        mondayCheck.setOnCheckedChangeListener(this);
        tuesdayCheck.setOnCheckedChangeListener(this);
        wednesdayCheck.setOnCheckedChangeListener(this);
        thursdayCheck.setOnCheckedChangeListener(this);
        fridayCheck.setOnCheckedChangeListener(this);
        saturdayCheck.setOnCheckedChangeListener(this);
        sundayCheck.setOnCheckedChangeListener(this);

        okButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.add_clock));

        findViewById(R.id.public_head_back).setOnClickListener(this);

        // Only an 8-character string is applied, laid out as never followed by Monday to Sunday;
        // for example, "01010000" checks Monday and Wednesday and gives mRepeat1 = 5. A leading
        // '1' leaves every day unchecked, and any other length keeps the defaults.
        if (weekDay.length() == 8) {
            if (weekDay.charAt(0) == '1') {     //是否不重复
                System.out.println("测试001" + " - " + "0");
            } else {
                if (weekDay.charAt(1) == '1') { //是否 周一重复
                    mondayCheck.setChecked(true);
                    mRepeat1 = mRepeat1 | 0x01;
                    monday = "1";
                    System.out.println("测试001" + " - " + "1" + " - " + "1");
                } else {
                    mondayCheck.setChecked(false);
                    System.out.println("测试001" + " - " + "1" + " - " + "0");
                    mRepeat1 = mRepeat1 & (~0x01);
                    monday = "0";
                }
                if (weekDay.charAt(2) == '1') { //是否 周二重复
                    tuesdayCheck.setChecked(true);
                    mRepeat1 = mRepeat1 | 0x02;
                    tuesday = "1";
                    System.out.println("测试001" + " - " + "2" + " - " + "1");
                } else {
                    System.out.println("测试001" + " - " + "2" + " - " + "0");
                    tuesdayCheck.setChecked(false);
                    mRepeat1 = mRepeat1 & (~0x02);
                    tuesday = "0";
                }
                if (weekDay.charAt(3) == '1') { //是否 周三重复
                    wednesdayCheck.setChecked(true);
                    mRepeat1 = mRepeat1 | 0x04;
                    wednesday = "1";
                    System.out.println("测试001" + " - " + "3" + " - " + "1");
                } else {
                    wednesdayCheck.setChecked(false);
                    mRepeat1 = mRepeat1 & (~0x04);
                    wednesday = "0";
                    System.out.println("测试001" + " - " + "3" + " - " + "0");
                }
                if (weekDay.charAt(4) == '1') { //是否 周四重复
                    thursdayCheck.setChecked(true);
                    mRepeat1 = mRepeat1 | 0x08;
                    thursday = "1";
                    System.out.println("测试001" + " - " + "4" + " - " + "1");
                } else {
                    thursdayCheck.setChecked(false);
                    mRepeat1 = mRepeat1 & (~0x08);
                    thursday = "0";
                    System.out.println("测试001" + " - " + "4" + " - " + "0");
                }
                if (weekDay.charAt(5) == '1') { //是否 周五重复
                    mRepeat1 = mRepeat1 | 0x10;
                    friday = "1";
                    fridayCheck.setChecked(true);
                    System.out.println("测试001" + " - " + "5" + " - " + "1");
                } else {
                    fridayCheck.setChecked(false);
                    mRepeat1 = mRepeat1 & (~0x10);
                    friday = "0";
                    System.out.println("测试001" + " - " + "5" + " - " + "0");
                }
                if (weekDay.charAt(6) == '1') { //是否 周六重复
                    saturdayCheck.setChecked(true);
                    mRepeat1 = mRepeat1 | 0x20;
                    saturday = "1";
                    System.out.println("测试001" + " - " + "6" + " - " + "1");
                } else {
                    saturdayCheck.setChecked(false);
                    mRepeat1 = mRepeat1 & (~0x20);
                    saturday = "0";
                    System.out.println("测试001" + " - " + "6" + " - " + "0");
                }
                if (weekDay.charAt(7) == '1') { //是否 周日重复
                    sundayCheck.setChecked(true);
                    mRepeat1 = mRepeat1 | 0x40;
                    sunday = "1";
                    System.out.println("测试001" + " - " + "7" + " - " + "1");
                } else {
                    sundayCheck.setChecked(false);
                    mRepeat1 = mRepeat1 & (~0x40);
                    sunday = "0";
                    System.out.println("测试001" + " - " + "7" + " - " + "0");
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // This runs first for every box: the never box ends up checked exactly when no day is
        // checked. A CheckBox reports only real state changes, so changing never here runs this
        // method again for clock_never. That nested call sets never to "1" and clears the days
        // when checking, or sets never to "0" when unchecking.
        if (!mondayCheck.isChecked() && !tuesdayCheck.isChecked() && !wednesdayCheck.isChecked()
                && !thursdayCheck.isChecked() && !fridayCheck.isChecked() && !saturdayCheck.isChecked()
                && !sundayCheck.isChecked()) {
            neverCheck.setChecked(true);
        } else {
            neverCheck.setChecked(false);
        }
        switch (compoundButton.getId()) {
            case R.id.clock_never:
                // Checking never clears all seven days; each day that actually changes then runs
                // this method and removes its bit, so the mask ends at 0.
                if (b) {
                    never = "1";
                    mondayCheck.setChecked(false);
                    tuesdayCheck.setChecked(false);
                    wednesdayCheck.setChecked(false);
                    thursdayCheck.setChecked(false);
                    fridayCheck.setChecked(false);
                    saturdayCheck.setChecked(false);
                    sundayCheck.setChecked(false);
                } else {
                    never = "0";
                }
                break;
            // Each day case sets or clears its own bit and its string flag together, so the mask
            // and the week-day string stay in step.
            case R.id.clock_monday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x01;
                    monday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x01);
                    monday = "0";
                }
                break;
            case R.id.clock_tuesday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x02;
                    tuesday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x02);
                    tuesday = "0";
                }
                break;
            case R.id.clock_wednesday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x04;
                    wednesday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x04);
                    wednesday = "0";
                }
                break;
            case R.id.clock_thursday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x08;
                    thursday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x08);
                    thursday = "0";
                }
                break;
            case R.id.clock_friday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x10;
                    friday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x10);
                    friday = "0";
                }
                break;
            case R.id.clock_saturday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x20;
                    saturday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x20);
                    saturday = "0";
                }
                break;
            case R.id.clock_sunday:
                if (b) {
                    mRepeat1 = mRepeat1 | 0x40;
                    sunday = "1";
                } else {
                    mRepeat1 = mRepeat1 & (~0x40);
                    sunday = "0";
                }
                break;
        }
    }

    /**
     * Two-digit hour and minute text sent back in the result; initView gives them their starting
     * values.
     */
    String hour;
    String minute;
    private Context context;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_head_back:
                pageHelper.finishActivity(this);
                break;
            case R.id.bton_addclock_ok:
                // The order matches the layout read in initView: never, then Monday to Sunday; for
                // example, Monday alone gives "01000000".
                weekDay = never + monday + tuesday + wednesday + thursday + friday + saturday + sunday;
                System.out.println("测试001 设置闹钟 mRepeat1 = " + mRepeat1);
                System.out.println("测试001 设置闹钟 weekDay = " + weekDay);

                // A zero mask means no repeat day is chosen, so an alarm with only never is
                // refused with a toast and the page stays open.
                if (mRepeat1 == 0) {
                    Toast.makeText(this, getString(R.string.add_alarm_error), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // An empty clockTime means this page was opened to add an alarm, so it returns
                    // code 300 with the time, mask and week-day string.
                    if (TextUtils.isEmpty(clockTime)) {
                        Intent intent = new Intent();
                        intent.setClass(context, AlarmClockActivity.class);
                        intent.putExtra("time", hour + ":" + minute);
                        intent.putExtra("repeat", mRepeat1);
                        intent.putExtra("weekDay", weekDay);
                        setResult(300, intent);
                        pageHelper.finishActivity(this);
                    } else {
                        // An edit returns code 400 and also sends back the position and id it was
                        // given, along with the new time, mask and week-day string.
                        Intent intent = new Intent();
                        intent.setClass(context, AlarmClockActivity.class);
                        intent.putExtra("time", hour + ":" + minute);
                        intent.putExtra("repeat", mRepeat1);
                        intent.putExtra("position", clockPosition);
                        intent.putExtra("clock_id", clockId);
                        intent.putExtra("weekDay", weekDay);
                        setResult(400, intent);
                        pageHelper.finishActivity(this);
                    }
                }
                break;
        }
    }
}
