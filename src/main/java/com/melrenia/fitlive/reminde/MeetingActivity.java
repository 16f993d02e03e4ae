/*
 * Screen for a one-off meeting reminder at a date and time. onCreate loads year, month, day, hour
 * and minute from the "ntf_usp" store, with the year kept as an offset from 2000 and the month as
 * 1 to 12. MeetingDateListener and MeetingTimeListener update those fields and labels, and save()
 * stores them and sends a meeting command over the bound BleService when it is connected.
 * MeetingServiceConnection sets and clears the service reference.
 */
package com.melrenia.fitlive.reminde;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefStore;

public class MeetingActivity extends Activity implements View.OnClickListener{
	TextView dateText;
	TextView timeText;
	private TextView titleText;
	private PrefStore prefs = null;
	public static final String YEAR_KEY = "year";
	public static final String MONTH_KEY = "mon";
	public static final String DAY_KEY = "day";
	public static final String HOUR_KEY = "hour";
	public static final String MINUTE_KEY = "min";
	/**
	 * Year minus 2000, e.g. 24 for 2024; the picker and labels add 2000 back.
	 */
	int yearOffset;
	int month;
	int day;
	int hour;
	int minute;
	BleService bleService;
	private final ServiceConnection serviceConnection = new MeetingServiceConnection(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting);
		bindBleService();
		initViews();
		prefs = new PrefStore(getApplicationContext(), "ntf_usp");

		// Defaults when nothing is stored: year offset 17, month 3, day 8, time 12:00.
		yearOffset = prefs.getInt(YEAR_KEY, 17);
		month = prefs.getInt(MONTH_KEY, 3);
		day = prefs.getInt(DAY_KEY, 8);
		hour = prefs.getInt(HOUR_KEY, 12);
		minute = prefs.getInt(MINUTE_KEY, 0);
		// The two leftmost operands are ints, so they are summed before any concatenation: offset
		// 17 prints as 2017, not 172000.
		dateText.setText(yearOffset + 2000 + "-" + CodeUtils.formatTwoDigits(month) + "-" + CodeUtils.formatTwoDigits(day));
		timeText.setText(CodeUtils.formatTwoDigits(hour) + ":" + CodeUtils.formatTwoDigits(minute));
    }

	void initViews() {
		dateText = (TextView)findViewById(R.id.metting_date);
		timeText = (TextView)findViewById(R.id.metting_time);
		titleText = (TextView)findViewById(R.id.public_head_title);
		titleText.setText(getString(R.string.metting_title));
		findViewById(R.id.metting_save).setOnClickListener(this);
		findViewById(R.id.metting_relat_date).setOnClickListener(this);
		findViewById(R.id.metting_relat_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}
	private void bindBleService() {
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		unbindService(serviceConnection);
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.metting_relat_date:
			showDatePicker();
			break;
		case R.id.metting_relat_time:
			showTimePicker();
			break;
		case R.id.metting_save:
			save();
			break;
		case R.id.public_head_back://返回键
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The picker takes a full year and a zero-based month, so 2000 is added to the offset and 1
	 * subtracted from the stored month; MeetingDateListener reverses both.
	 */
	void showDatePicker() {
		DateUtils.getToday();

		// 年份以2000年为基准保存
		DatePickerDialog dpdDatePickerDialog = new DatePickerDialog(
				MeetingActivity.this,
				new MeetingDateListener(this), yearOffset + 2000, month - 1,
				day);
		dpdDatePickerDialog.setTitle(null);
		dpdDatePickerDialog.show();
	}

	void showTimePicker() {
		DateUtils.getCurrentHourMinute();
		// 24-hour picker preset to the stored hour and minute; MeetingTimeListener writes the
		// choice back.
		new TimePickerDialog(MeetingActivity.this, new MeetingTimeListener(this), hour, minute, true).show();
	}
	void save() {
		// Stored before the connection check so the edits persist even when nothing is sent.
		prefs.putInt(YEAR_KEY, yearOffset);
		prefs.putInt(MONTH_KEY, month);
		prefs.putInt(DAY_KEY, day);
		prefs.putInt(HOUR_KEY, hour);
		prefs.putInt(MINUTE_KEY, minute);

		System.out.println("会议1 = " + (yearOffset + 2000) + " - " + month + " - " + day);
		System.out.println("会议2 = " + hour + " - " + minute);
		// 连接状态为2时才向设备发送
		if (bleService != null && BleService.getConnectionState()
				== BleService.STATE_CONNECTED) {
			// The year goes out as the offset read back from the store, not the full year; the
			// last argument comes from the "meeting" key, which this activity does not write, and
			// is 0 when absent.
			bleService.writeData(
					AlarmCommandBuilder.getMeetingCommand(prefs.getInt(YEAR_KEY, 17),
							prefs.getInt(MONTH_KEY, 4),
							prefs.getInt(DAY_KEY, 8),
							prefs.getInt(HOUR_KEY, 12),
							prefs.getInt(MINUTE_KEY, 0),
							prefs.getInt("meeting",0)));
			Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
			// Closes the screen only after a send; without a connection the toast below appears
			// and the edits stay on screen.
			finish();
		} else {
			// 提示当前蓝牙未连接或未接收
			Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
		}
	}

	void refresh() {
	}
}
