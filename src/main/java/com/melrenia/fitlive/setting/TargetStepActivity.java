/*
 * Lets the user choose a daily step target from a picker of values 1000 steps apart. It then
 * stores the target in SettingsStore, broadcasts the change and posts it to the server.
 * initStepsPicker builds the wheel from AppConfig's range settings and centres it on the stored
 * target. That target is clamped and rounded the same way uploadTargetSteps treats a value before
 * saving. The OK button sends whatever the label shows.
 */
package com.melrenia.fitlive.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.application.BaseApplication;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.view.PickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetStepActivity extends Activity implements View.OnClickListener {

	protected static final String tag = "TargetStepActivity";
	private Button okButton;
	TextView stepsTV;
	private PickerView stepsPickerView;

	private Context context;
	private String userId;
	
	AppManager activityManager;
	
	private JSONObject obj;
	private String targetSteps;
	private TextView titleTV;
	
	private SettingsStore dataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target_step);
		this.dataHelper = new SettingsStore(this);
		this.context = this;
		this.activityManager=AppManager.getInstance();
		this.activityManager.addActivity(this);
		this.userId = PrefsUtil.getString(context, "uid", "");
		this.initViews();
		this.initStepsPicker();

	}

	private void initViews() {
		this.stepsTV = (TextView) findViewById(R.id.tv_target_steps_seekbar);
		this.okButton = (Button) findViewById(R.id.bton_target_step_ok);
		this.stepsPickerView = (PickerView) findViewById(R.id.pv_target_steps);
		
		this.stepsTV.setTypeface(FontUtils.getNumberTypeface(context));
		
		this.okButton.setOnClickListener(this);
		
		this.titleTV = (TextView) findViewById(R.id.public_head_title);
		this.titleTV.setText(getString(R.string.target_steps));
		findViewById(R.id.public_head_back).setOnClickListener(this);
	}
	
	private void initStepsPicker(){
		List<String> stepList = new ArrayList<String>();
		// Entries start at ecgRangeMin and rise by 1000, ecgRangeSteps2 of them, so a value's
		// index is (value - ecgRangeMin) / 1000.
		for(int i = 0;i < AppConfig.ecgRangeSteps2; ++i){
			stepList.add(AppConfig.ecgRangeMin + i * 1000 + "");
		}
		
		this.targetSteps = getIntent().getStringExtra("target_steps");
		// A stored target replaces the intent extra; values outside ecgRangeMin to ecgRangeMax are
		// clamped, and values inside are rounded down to a whole thousand, e.g. 7650 becomes 7000.
		if(dataHelper.getTargetSteps() != null && !dataHelper.getTargetSteps().equals("")){
			this.targetSteps = dataHelper.getTargetSteps();
			if(Integer.parseInt(this.targetSteps) < AppConfig.ecgRangeMin){
				this.targetSteps = String.valueOf(AppConfig.ecgRangeMin);
			}else if(Integer.parseInt(this.targetSteps) > AppConfig.ecgRangeMax){
				this.targetSteps = String.valueOf(AppConfig.ecgRangeMax);
			}else{
				this.targetSteps = (Integer.parseInt(this.targetSteps) / 1000 * 1000) + "";
			}

			this.stepsTV.setText(this.targetSteps);
			// With a minimum of 2000, a target of 7000 selects index (7000 - 2000) / 1000 = 5.
			int targetStepsAdd = ((int)Float.parseFloat(this.targetSteps) - AppConfig.ecgRangeMin) / 1000;
			
			stepsPickerView.setData(stepList, targetStepsAdd);//显示数据 并让当前值显示在表格正中
		}else{
			// With nothing stored, ecgRangeSpan is the default for both the label and the wheel
			// position.
			this.stepsTV.setText(AppConfig.ecgRangeSpan + "");
			stepsPickerView.setData(stepList, (AppConfig.ecgRangeSpan - AppConfig.ecgRangeMin) / 1000);//显示数据 并让当前值显示在表格正中
		}
		
		//表格触摸滑动监听
		this.stepsPickerView.setOnSelectListener(new TargetStepPicker(this));
	}

	@Override
	public void onClick(View arg0) {

		switch (arg0.getId()) {
		// 保存 目标步数
		case R.id.bton_target_step_ok:
			uploadTargetSteps(userId, stepsTV.getText().toString());
			break;
		// 返回列表
		case R.id.public_head_back:
			activityManager.finishActivity(TargetStepActivity.this);
			break;

		default:
			break;
		}
	}

	// 保存目标步数 到服务器
	private void uploadTargetSteps(String uid, String steps) {
		// The raw label value is saved and the broadcast sent before normalising, so at broadcast
		// time the store holds the unrounded value; the normalised value overwrites it below.
		dataHelper.setTargetSteps(steps);//给设备发送同步数据，方便设备及时显示出来同步的数据
		sendTargetStepBroadcast();	

		String reached = "";
		// Empty input falls back to ecgRangeSpan; otherwise the value is clamped to the range or
		// rounded down to a thousand, matching initStepsPicker.
		if(TextUtils.isEmpty(steps)){
			reached = String.valueOf(AppConfig.ecgRangeSpan);
		}else if(Integer.parseInt(steps) < AppConfig.ecgRangeMin){
			reached = String.valueOf(AppConfig.ecgRangeMin);
		}else if(Integer.parseInt(steps) > AppConfig.ecgRangeMax){
			reached = String.valueOf(AppConfig.ecgRangeMax);
		}else{
			reached = (Integer.parseInt(steps) / 1000 * 1000) + "";
		}
		//把步数转换存储到本地
		dataHelper.setTargetSteps(reached);
		
		System.out.println("同步数据 步数 = " + steps);
		
		String data = "{c:\"ctl000001\",m:\"uU\",data:{c_uid:\"" + uid + "\",c_ydmb:\"" + reached + "\"}}";

		try {
			obj = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The request carries the normalised value, while TargetStepSaveCallback also receives the
		// raw steps string.
		HttpClient.post(context, ServerUtils.SERVER_URL, tag, obj,
				new TargetStepSaveCallback(this, context, BaseRequest.listener, BaseRequest.errorListener, steps));
	}
	
	@Override
	public void onStop() { // 取消请求队列
		super.onStop();
		if (BaseApplication.getRequestQueue() != null) {
			BaseApplication.getRequestQueue().cancelAll(tag);
		}
	}
	
	void sendTargetStepBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.melrenia.myapp.ACTION_NOTIFICATION_SEND_SET_TARGET_STEP");
		sendBroadcast(intent);
	}

}
