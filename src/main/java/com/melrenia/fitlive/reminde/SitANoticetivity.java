/*
 * Screen for the sitting reminder: an interval of 1 to 4 hours and a start and end time of day,
 * loaded in onCreate from the "ntf_usp" store into fields and labels. The time pickers and cycle
 * dialog edit the fields, and save() writes them back and, when the bound BleService reports a
 * connection, sends a sedentary command from AlarmCommandBuilder. Here period holds the zero-based
 * dialog index rather than hours, and every label adds 1. SitServiceConnection fills and clears
 * bleService.
 */
package com.melrenia.fitlive.reminde;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.PrefStore;

/**
 * @功能描述 控制长久坐不动提醒
 */
public class SitANoticetivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	TextView cycleText;
	TextView startTimeText;
	TextView endTimeText;
	private PrefStore prefs = null;

	//对应偏好设置文件中的key
	public static final String PERIOD_KEY = "sit_period";
	/**
	 * Keys in the "ntf_usp" store; the period entry holds a dialog index 0 to 3, the others hours
	 * and minutes of day.
	 */
	public static final String START_HOUR_KEY = "sit_starth";
	public static final String START_MINUTE_KEY = "sit_startm";
	public static final String END_HOUR_KEY = "sit_endh";
	public static final String END_MINUTE_KEY = "sit_endm";

	/**
	 * Set and cleared by SitServiceConnection; null until binding completes, which save() checks.
	 */
	BleService bleService;
	/**
	 * Zero-based index into the cycle dialog, so 0 means 1 hour and 3 means 4 hours.
	 */
	int period;
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	/**
	 * Kept in a field so the same instance reaches both bindService and unbindService.
	 */
	private final ServiceConnection serviceConnection = new SitServiceConnection(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sit);
		// Binding is requested after the views exist; the service arrives later through
		// SitServiceConnection.
		initViews();
		bindBleService();
		prefs = new PrefStore(getApplicationContext(), "ntf_usp");
		// Defaults when nothing is stored: 08:00 to 20:00 with index 0.
		startHour = prefs.getInt(START_HOUR_KEY, 8);
		startMinute = prefs.getInt(START_MINUTE_KEY, 0);
		endHour = prefs.getInt(END_HOUR_KEY, 20);
		endMinute = prefs.getInt(END_MINUTE_KEY, 0);
		period = prefs.getInt(PERIOD_KEY, 0);
		startTimeText.setText(CodeUtils.formatTwoDigits(prefs.getInt(START_HOUR_KEY, 8))
				+ ":" + CodeUtils.formatTwoDigits(prefs.getInt(START_MINUTE_KEY, 0)));
		endTimeText.setText(CodeUtils.formatTwoDigits(prefs.getInt(END_HOUR_KEY, 20))
				+ ":" + CodeUtils.formatTwoDigits(prefs.getInt(END_MINUTE_KEY, 0)));
		// The ints are summed before the text is appended, so period 0 shows as 1 followed by the
		// hour text, not 01.
		cycleText.setText(period + 1 + getString(R.string.hour));
	}

	void initViews() {
		cycleText = (TextView) findViewById(R.id.long_sit_cycle);
		startTimeText = (TextView) findViewById(R.id.long_sit_start_time);
		endTimeText = (TextView) findViewById(R.id.long_sit_end_time);
		titleText = (TextView) findViewById(R.id.public_head_title);
		titleText.setText(getString(R.string.long_sit_title));
		findViewById(R.id.long_sit_save).setOnClickListener(this);
		findViewById(R.id.long_sit_relat_cycle).setOnClickListener(this);
		findViewById(R.id.long_sit_relat_start_time).setOnClickListener(this);
		findViewById(R.id.long_sit_relat_end_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made by bindBleService in onCreate.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.long_sit_relat_cycle:
				showCycleDialog();
				break;
			case R.id.long_sit_relat_start_time:
				showStartTimePicker();
				break;
			case R.id.long_sit_relat_end_time:
				showEndTimePicker();
				break;
			case R.id.long_sit_save://保存键
				save();
				break;
			case R.id.public_head_back://返回键
				finish();
				break;
			default:
				break;
		}
	}
	private void bindBleService() {
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	/**
	 * 24-hour picker preset to the current start; SitStartTimeListener writes the choice back.
	 */
	void showStartTimePicker() {
		new TimePickerDialog(SitANoticetivity.this,
				new SitStartTimeListener(this), startHour, startMinute, true).show();
	}

	/**
	 * Works like the start picker, but its inline listener updates the end fields and label;
	 * nothing is stored until save().
	 */
	void showEndTimePicker() {
		new TimePickerDialog(SitANoticetivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour,
										  int minute) {
						endHour = hour;
						endMinute = minute;
						endTimeText.setText(CodeUtils.formatTwoDigits(hour)
								+ ":" + CodeUtils.formatTwoDigits(minute));
					}

				}, endHour, endMinute, true).show();
	}

	void showCycleDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				SitANoticetivity.this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle(getString(R.string.dialog_cycle));
		String[] msgsStr = {"1" + getString(R.string.hour),
				"2" + getString(R.string.hour), "3" + getString(R.string.hour), "4" + getString(R.string.hour)};
		// period is used directly as the preselected row, with no mapping between hours and
		// positions.
		builderSingle.setSingleChoiceItems(msgsStr, period,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tapped item is read only when the user confirms.
					}
				});
		builderSingle.setPositiveButton(getString(R.string.dialog_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Updates the field and label only on confirm.
						period = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						// Same int-first arithmetic as in onCreate: checked row 2 gives period 2
						// and the label 3 followed by the hour text.
						cycleText.setText(period + 1 + getString(R.string.hour));
					}
				});
		// Cancel keeps the earlier period, so a tapped but cancelled choice is not
		// what save() writes.
		builderSingle.setNegativeButton(getString(R.string.dialog_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builderSingle.show();
	}
	void save() {
		// Stored before the connection check, so the edits persist even when nothing is sent.
		prefs.putInt(PERIOD_KEY, period);
		prefs.putInt(START_HOUR_KEY, startHour);
		prefs.putInt(START_MINUTE_KEY, startMinute);
		prefs.putInt(END_HOUR_KEY, endHour);
		prefs.putInt(END_MINUTE_KEY, endMinute);
		// 连接状态为2时才向设备发送
		if (bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
			// Built from values read back from the store; the period goes out as the stored index,
			// and the last argument comes from the "long_sit" key, which this activity does not
			// write, and is 0 when absent.
			bleService.writeData(AlarmCommandBuilder.getSedentaryCommand(prefs.getInt(START_HOUR_KEY, 8),
					prefs.getInt(START_MINUTE_KEY, 0),
					prefs.getInt(END_HOUR_KEY, 20),
					prefs.getInt(END_MINUTE_KEY, 0),
					prefs.getInt(PERIOD_KEY, 1),
					prefs.getInt("long_sit",0)));
			Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
			// Closes only after a send; otherwise the toast below appears and the screen stays
			// open.
			finish();
		} else {
			// 提示当前蓝牙未连接或未接收
			Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
		}
	}

	void refresh() {
	}
}
