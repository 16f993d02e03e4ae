/*
 * Screen for editing the medicine reminder: a cycle in hours plus a start and end time of day.
 * onCreate loads the five values from the "ntf_usp" PrefStore into fields and labels, and the
 * dialog listeners in this package change those fields directly. save() writes them back and, when
 * the bound BleService is connected, sends a command built by AlarmCommandBuilder.
 * DurgServiceConnection fills in and clears the service reference, so it stays null until binding
 * completes, and onDestroy unbinds the connection made in onCreate.
 */
package com.melrenia.fitlive.reminde;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.melrenia.fitlive.util.PrefStore;

public class DurgNoticeActivity extends Activity implements View.OnClickListener {

	/**
	 * Package-private so the listener classes in this package can refresh the labels.
	 */
	TextView startTimeText;
	TextView cycleText;
	TextView endTimeText;
	private TextView titleText;
	private PrefStore prefs = null;

	//对应偏好设置文件中的key

	public static final String PERIOD_KEY = "medical_period";
	/**
	 * Keys in the "ntf_usp" store; the period is kept in hours, the times as hour and minute of
	 * day.
	 */
	public static final String START_HOUR_KEY = "medical_starth";
	public static final String START_MINUTE_KEY = "medical_startm";
	public static final String END_HOUR_KEY = "medical_endh";
	public static final String END_MINUTE_KEY = "medical_endm";

	/**
	 * Package-private and written by the listener classes; they hold unsaved edits until save()
	 * stores them.
	 */
	int period;
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	/**
	 * Set by DurgServiceConnection when binding completes and set to null on disconnect; save()
	 * checks it before sending.
	 */
	BleService bleService;
	/**
	 * Kept in a field so the same instance reaches both bindService and unbindService.
	 */
	private final ServiceConnection serviceConnection = new DurgServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_durg);
		initViews();
		bindBleService();
		prefs = new PrefStore(getApplicationContext(), "ntf_usp");

		// Defaults when nothing is stored yet: 08:00 to 20:00 every 4 hours.
		startHour = prefs.getInt(START_HOUR_KEY, 8);
		startMinute = prefs.getInt(START_MINUTE_KEY, 0);
		endHour = prefs.getInt(END_HOUR_KEY, 20);
		endMinute = prefs.getInt(END_MINUTE_KEY, 0);
		period = prefs.getInt(PERIOD_KEY, 4);
		System.out.println("测试001 medicine_cycle_time" + period);
		// Raises any stored period below 4 to 4, the shortest dialog choice; larger values pass
		// unchanged, so 0 becomes 4 while 6 stays 6.
		if(period < 4){
			period = 4;
		}
		cycleText.setText(period + getString(R.string.hour));
		// The labels read the store again with the same defaults, so they show the same values the
		// fields were just given.
		startTimeText.setText(CodeUtils.formatTwoDigits(prefs.getInt(START_HOUR_KEY, 8))
				+ ":" + CodeUtils.formatTwoDigits(prefs.getInt(START_MINUTE_KEY, 0)));
		endTimeText.setText(CodeUtils.formatTwoDigits(prefs.getInt(END_HOUR_KEY, 20))
				+ ":" + CodeUtils.formatTwoDigits(prefs.getInt(END_MINUTE_KEY, 0)));

	}

	void initViews() {
		cycleText = (TextView) findViewById(R.id.medicine_cycle);
		startTimeText = (TextView) findViewById(R.id.medicine_start_time);
		endTimeText = (TextView) findViewById(R.id.medicine_end_time);
		findViewById(R.id.medicine_save).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.public_head_title);
		titleText.setText(getString(R.string.medicine_title));
		findViewById(R.id.medicine_relat_cycle).setOnClickListener(this);
		findViewById(R.id.medicine_relatstart_time).setOnClickListener(this);
		findViewById(R.id.medicine_relat_end_time).setOnClickListener(this);
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}
	/**
	 * BIND_AUTO_CREATE starts the service if needed; the result arrives later through
	 * DurgServiceConnection, not on return from this call.
	 */
	private void bindBleService() {
		Intent bindIntent = new Intent(this, BleService.class);
		bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		// Releases the binding made in onCreate, using the same connection object.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// Routes the three setting rows, the save button and the back button registered in
		// initViews.
		switch (view.getId()) {
			case R.id.medicine_relat_cycle:
				showCycleDialog();
				break;
			case R.id.medicine_relatstart_time:
				showStartTimePicker();
				break;
			case R.id.medicine_relat_end_time:
				showEndTimePicker();
				break;
			case R.id.medicine_save:
				save();
				break;
			case R.id.public_head_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a 24-hour picker preset to the current start time; DurgStartTimeListener writes the
	 * choice back.
	 */
	void showStartTimePicker() {
		new TimePickerDialog(DurgNoticeActivity.this,
				new DurgStartTimeListener(this), startHour, startMinute, true).show();
	}

	void showEndTimePicker() {
		new TimePickerDialog(DurgNoticeActivity.this,
				new DurgEndTimeListener(this), endHour, endMinute, true).show();
	}

	void showCycleDialog() {
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				DurgNoticeActivity.this);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle(getString(R.string.dialog_cycle));
		String[] msgsStr = {"4" + getString(R.string.hour), "6" + getString(R.string.hour), "8" + getString(R.string.hour), "12" + getString(R.string.hour)};

        /* Default index */

		int position=0;
		// Preselects the item for the current period; a stored value outside 4, 6, 8 and 12 leaves
		// the first item checked.
		switch (period) {
			case 4:
				position = 0;
				break;
			case 6:
				position = 1;
				break;
			case 8:
				position = 2;
				break;
			case 12:
				position = 3;
				break;
		}
		// Each tap changes period right away; the confirm listener only refreshes the label.
		builderSingle.setSingleChoiceItems(msgsStr, position,
				new DurgCycleSelectListener(this));
		builderSingle.setPositiveButton(getString(R.string.dialog_yes),
				new DurgCycleConfirmListener(this));
		// Built before any tap, so it captures the period held when the dialog opened and restores
		// it on cancel.
		builderSingle.setNegativeButton(getString(R.string.dialog_no),
				new DurgCycleCancelListener(this));
		builderSingle.show();
	}
	void save() {
		System.out.println("测试002 medicine_cycle_time" + period);
		// Values are stored before the connection check, so they persist even when nothing is sent
		// and the screen stays open.
		prefs.putInt(PERIOD_KEY, period);
		prefs.putInt(START_HOUR_KEY, startHour);
		prefs.putInt(START_MINUTE_KEY, startMinute);
		prefs.putInt(END_HOUR_KEY, endHour);
		prefs.putInt(END_MINUTE_KEY, endMinute);
		// 连接状态为2时才向设备发送
		if (bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
			// The command is built from values read back from the store, so the period default of
			// 1 does not apply right after the write; the last argument comes from the "medical"
			// key, which this activity does not write, and is 0 when absent.
			bleService.writeData(AlarmCommandBuilder.getMedicineCommand(prefs.getInt(START_HOUR_KEY, 8),
					prefs.getInt(START_MINUTE_KEY, 0),
					prefs.getInt(END_HOUR_KEY, 20),
					prefs.getInt(END_MINUTE_KEY, 0),
					prefs.getInt(PERIOD_KEY, 1),
					prefs.getInt("medical",0)));
			Toast.makeText(this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
			// Only a completed send closes the screen; without a connection the toast below
			// appears and the edits stay on screen.
			finish();
		} else {
			// 提示当前蓝牙未连接或未接收
			Toast.makeText(this, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
		}
	}

	void refresh() {
	}
}
