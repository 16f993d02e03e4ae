/*
 * Screen for the drinking reminder, built the same way as the sitting one. onCreate reads a cycle
 * index and start and end times from the "ntf_usp" store, inline listeners in the pickers and
 * dialog change the fields and labels, and save() stores them and sends a drink-water command over
 * BleService when it is connected. The cycle is kept as a dialog index 0 to 3 and shown as 1 to 4
 * hours. The connection passed to bindService is a WaterNoticeConnection built with this activity.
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

public class WaterNoticeActivity extends Activity implements View.OnClickListener {

	private TextView titleText;
	TextView cycleText;
	TextView startTimeText;
	TextView endTimeText;
	private PrefStore prefs = null;

	/**
	 * Keys in the "ntf_usp" store; the period entry is the dialog index, not hours.
	 */
	public static final String PERIOD_KEY = "drinking_period";
	public static final String START_HOUR_KEY = "drinking_starth";
	public static final String START_MINUTE_KEY = "drinking_startm";
	public static final String END_HOUR_KEY = "drinking_endh";
	public static final String END_MINUTE_KEY = "drinking_endm";

	/**
	 * Dialog index: 0 means 1 hour and 3 means 4 hours.
	 */
	int period;
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	/**
	 * Only read in this class; save() treats null as not connected.
	 */
	BleService bleService;
	/**
	 * One instance serves both bindService and unbindService.
	 */
	private final ServiceConnection serviceConnection = new WaterNoticeConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water);
		bindBleService();
		initViews();
		prefs = new PrefStore(getApplicationContext(), "ntf_usp");

		// Defaults when nothing is stored: 08:00 to 20:00 with index 0.
		startHour = prefs.getInt(START_HOUR_KEY, 8);
		startMinute = prefs.getInt(START_MINUTE_KEY, 0);
		endHour = prefs.getInt(END_HOUR_KEY, 20);
		endMinute = prefs.getInt(END_MINUTE_KEY, 0);
		period = prefs.getInt(PERIOD_KEY, 0);
		// period + 1 is summed as ints before the text is appended, so index 0 shows as 1 followed
		// by the hour suffix.
		cycleText.setText(period + 1 + getString(R.string.hour));
		// The labels read the store again with the same defaults, so they match the fields just
		// loaded.
		startTimeText.setText(CodeUtils.formatTwoDigits(prefs.getInt(START_HOUR_KEY, 8))
				+ ":" + CodeUtils.formatTwoDigits(prefs.getInt(START_MINUTE_KEY, 0)));
		endTimeText.setText(CodeUtils.formatTwoDigits(prefs.getInt(END_HOUR_KEY, 20))
				+ ":" + CodeUtils.formatTwoDigits(prefs.getInt(END_MINUTE_KEY, 0)));
	}

	void initViews() {
		titleText = (TextView)findViewById(R.id.public_head_title);
		titleText.setText(getString(R.string.drink_water_title));
		cycleText = (TextView)findViewById(R.id.drink_water_cycle);
		startTimeText = (TextView)findViewById(R.id.drink_water_start_time);
		endTimeText = (TextView)findViewById(R.id.drink_water_end_time);
		findViewById(R.id.drink_water_save).setOnClickListener(this);
		findViewById(R.id.drink_water_relat_cycle).setOnClickListener(this);
		findViewById(R.id.drink_water_relat_start_time).setOnClickListener(this);
		findViewById(R.id.drink_water_relat_end_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}
	private void bindBleService() {
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Pairs with bindBleService in onCreate, using the same connection object.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.drink_water_relat_cycle://时间一栏
				showCycleDialog();
				break;
			case R.id.drink_water_relat_start_time:
				showStartTimePicker();
				break;
			case R.id.drink_water_relat_end_time:
				showEndTimePicker();
				break;
			case R.id.drink_water_save://保存键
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
	 * 24-hour picker preset to the current start; the listener only changes the fields and label,
	 * so nothing is stored until save().
	 */
	void showStartTimePicker() {
		new TimePickerDialog(WaterNoticeActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour,
										  int minute) {
						startHour = hour;
						startMinute = minute;
						startTimeText.setText(CodeUtils.formatTwoDigits(hour)
								+ ":" + CodeUtils.formatTwoDigits(minute));
					}

				}, startHour, startMinute, true).show();
	}

	/**
	 * Same pattern as the start picker, for the end fields and label.
	 */
	void showEndTimePicker() {
		new TimePickerDialog(WaterNoticeActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				endHour = hour;
				endMinute = minute;
				endTimeText.setText(CodeUtils.formatTwoDigits(hour) + ":"
						+ CodeUtils.formatTwoDigits(minute));
			}

		}, endHour, endMinute, true).show();
	}

	void showCycleDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				WaterNoticeActivity.this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle(getString(R.string.dialog_cycle));
		// Row i reads i + 1 hours, matching the period + 1 labels, and the stored index is the
		// preselected row.
		String[] msgsStr = { "1" + getString(R.string.hour),
				"2" + getString(R.string.hour), "3" + getString(R.string.hour), "4" + getString(R.string.hour) };
		/* Default index */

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
						// Reads the checked row from the dialog's list on confirm: the third row
						// gives period 2, shown as 3 followed by the hour text.
						period = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						cycleText.setText(period + 1 + getString(R.string.hour));
					}
				});
		// Cancel keeps the period held before the dialog opened.
		builderSingle.setNegativeButton(getString(R.string.dialog_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builderSingle.show();
	}
	void save() {
		// Stored before the connection check so the edits persist even when nothing is sent.
		prefs.putInt(PERIOD_KEY, period);
		prefs.putInt(START_HOUR_KEY, startHour);
		prefs.putInt(START_MINUTE_KEY, startMinute);
		prefs.putInt(END_HOUR_KEY, endHour);
		prefs.putInt(END_MINUTE_KEY, endMinute);
		// 连接状态为2时才向设备发送
		if (bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
			// Arguments are read back from the store; the period goes out as the index, and the
			// last one comes from the "drinking" key, which this activity does not write, and is 0
			// when absent.
			bleService.writeData(AlarmCommandBuilder.getDrinkWaterCommand(prefs.getInt(START_HOUR_KEY, 8),
					prefs.getInt(START_MINUTE_KEY, 0),
					prefs.getInt(END_HOUR_KEY, 20),
					prefs.getInt(END_MINUTE_KEY, 0),
					prefs.getInt(PERIOD_KEY, 1),
					prefs.getInt("drinking", 0)));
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
