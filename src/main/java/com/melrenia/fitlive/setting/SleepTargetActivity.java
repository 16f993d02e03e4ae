/*
 * Lets the user pick a nightly sleep target as hours and minutes on two picker wheels, then saves
 * it locally and to the server. loadTargetSleep reads the starting value from the launching
 * intent, limits it to the wheel's range and seeds both wheels and both number labels. On save,
 * the labels' text becomes a total in minutes, which goes to preferences and to uploadSleepTarget.
 * That method stores the total in SettingsStore and posts an update request. The top save button
 * also returns the chosen hour and minute to the caller as the activity result.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.view.PickerView;
import com.melrenia.fitlive.view.PickerViewTwo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepTargetActivity extends Activity implements View.OnClickListener {

	protected static final String tag = "SleepTargetActivity";
	/**
	 * Starting values after defaulting and clamping; the top save button compares the labels
	 * against them to decide whether anything changed.
	 */
	private String targetHour, targetMinute;
	private PickerView mHourPickerView;
	private PickerViewTwo mMinutePickerView;
	private Context context;
	private String savedHour, savedMinute;
	
	private String userId;
	TextView hourTV;
	
	TextView minuteTV;
	
	private JSONObject obj;
	private SettingsStore dataHelper;
	/**
	 * Target as a decimal string of minutes, e.g. 7 h 30 min gives 450.
	 */
	private String totalMinutes;
	
	private TextView mPublic_head_title; //屏幕上方的标题 功能共用
	private LinearLayout mPublic_save; //保存按钮
	
	AppManager activityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_target);
		this.context = this;
		this.dataHelper = new SettingsStore(context);
		this.userId = PrefsUtil.getString(context, "uid", "");
		this.activityManager = AppManager.getInstance();
		this.activityManager.addActivity(this);
		
		/**读取保存的睡眠时间*/
		this.savedHour = PrefsUtil.getString(context, "sleepTime_hour", "");
		this.savedMinute = PrefsUtil.getString(context, "sleepTime_min", "");
		
		this.initViews();
		this.loadTargetSleep();
	}

	private void initViews() {
		// 显示睡眠时间的小时与分钟的图表
		hourTV = (TextView) findViewById(R.id.tv_sleep_target_hour);
		minuteTV = (TextView) findViewById(R.id.tv_sleep_target_min);
		
		hourTV.setTypeface(FontUtils.getNumberTypeface(context));
		minuteTV.setTypeface(FontUtils.getNumberTypeface(context));

		// 小时与分钟的二个列表视图
		mHourPickerView = (PickerView) findViewById(R.id.pv_target_sleep_hour);
		mMinutePickerView = (PickerViewTwo) findViewById(R.id.pv_target_sleep_min);

		mPublic_head_title = ((TextView) findViewById(R.id.public_head_title));
		mPublic_head_title.setText(getString(R.string.sleep_target));
		
		mPublic_save = (LinearLayout)findViewById(R.id.public_save);
		mPublic_save.setOnClickListener(this);
		
		findViewById(R.id.public_head_back).setOnClickListener(this);
		findViewById(R.id.bton_sleep_target_ok).setOnClickListener(this);

	}

	private void loadTargetSleep() {
		targetHour = getIntent().getStringExtra("target_sleep_hour");
		targetMinute = getIntent().getStringExtra("target_sleep_min");
		// An empty or "0" hour falls back to 7 h 0 min, and any hour of 10 or more is cut to 9,
		// because the hour wheel only offers 1 to 9.
		if (targetHour.equals("") || targetHour.equals("0")) {
			targetHour = "7";
			targetMinute = "0";
		}
		if (Integer.valueOf(targetHour) >= 10) {
			targetHour = "9";
		}

		List<String> hoursList = new ArrayList<String>();
		// Hour entries are "1" to "9", so an hour's wheel index is the hour minus one; minute
		// entries are "0" to "59", so the index equals the minute.
		for (int i = 1; i < 10; ++i) {
			hoursList.add(i + "");
		}

		List<String> minutesList = new ArrayList<String>();
		for (int i = 0; i < 60; ++i) {
			minutesList.add(i + "");
		}
		
		if(!TextUtils.isEmpty(targetHour) && !TextUtils.isEmpty(targetMinute)){
			this.hourTV.setText(targetHour);
			this.minuteTV.setText(targetMinute);
			// E.g. hour "7" and minute "15" select index 6 on the hour wheel and index 15 on the
			// minute wheel.
			int targetHoursAdd = Integer.parseInt(targetHour) - 1;
			int targetMinuteAdd = Integer.parseInt(targetMinute) - 0;
			
			mHourPickerView.setData(hoursList, targetHoursAdd);//显示数据 并让当前值显示在表格正中
			mMinutePickerView.setData(minutesList, targetMinuteAdd);
			
		}else{
			hourTV.setText("8");
			minuteTV.setText("0");
			
			mHourPickerView.setData(hoursList, 7);//显示数据 并让当前值显示在表格正中
			mMinutePickerView.setData(minutesList, 0);
		}
		
		//表格触摸滑动监听
		mHourPickerView.setOnSelectListener(new SleepTargetHourPicker(this));
		mMinutePickerView.setOnSelectListener(new SleepTargetMinutePicker(this));
		
		if(!TextUtils.isEmpty(savedHour)){
			if(!TextUtils.isEmpty(savedMinute)){
			}
		}
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		// 保存
		case R.id.bton_sleep_target_ok:
			// The labels, not the wheels, are read here, so whatever the pick listeners last wrote
			// to them is what gets saved; e.g. "8" and "5" give 485.
			this.totalMinutes = ((Integer.parseInt(hourTV.getText().toString()) * 60) + Integer.parseInt(minuteTV.getText().toString())) + "";
			PrefsUtil.putString(context, "todaySleepTarget", totalMinutes+"");
			this.uploadSleepTarget(userId, totalMinutes);
			break;

		case R.id.public_head_back:
			activityManager.finishActivity(SleepTargetActivity.this);
			break;

		//顶部保存
		case R.id.public_save:
			//判断 填写的目标睡眠 是否跟已经保存的目标睡眠 一样
			if(!targetHour.equals(hourTV.getText().toString()) || 
					!targetMinute.equals(minuteTV.getText().toString())){
				int timeSleep = Integer.parseInt(hourTV.getText().toString()) * 60 + Integer.parseInt(minuteTV.getText().toString());
				totalMinutes = timeSleep + "";
				this.uploadSleepTarget(userId, totalMinutes);

				//发送目标睡眠数据
				Intent intent = new Intent();
				intent.putExtra("target_sleep_hour", hourTV.getText().toString());
				intent.putExtra("target_sleep_min", minuteTV.getText().toString());
				PrefsUtil.putString(context, "todaySleepTarget", timeSleep+"");
				setResult(RESULT_OK, intent);
			}
			activityManager.finishActivity(SleepTargetActivity.this);
			break;
		default:
			break;
		}
	}

	// 保存目标睡眠时间 到服务器
	private void uploadSleepTarget(String uid, String sleepTarget) {
		// The uid and target are spliced straight into the request text; the local store gets 480
		// minutes (8 h) when the target is null or empty.
		String data = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + uid + "\",c_sleep_target:\"" + sleepTarget + "\"}}";
		if(sleepTarget != null && !sleepTarget.equals("")){
			this.dataHelper.setSleepTarget(sleepTarget);
		}else{
			this.dataHelper.setSleepTarget("480");
		}
		
		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The activity tag marks the request; the outcome goes through SleepTargetSaveCallback
		// with the shared BaseRequest listeners.
		HttpClient.post(context, ServerUtils.SERVER_URL, tag, obj,
				new SleepTargetSaveCallback(this, context, BaseRequest.listener, BaseRequest.errorListener));
	}

}
