/*
 * Runs one ECG measurement screen, plus a PPG (pulse) wave on devices that report pulse support.
 * Samples passed to addEcgPoint and addPpgPoint are converted to voltages, filtered, and mapped to
 * view coordinates, then posted to waveHandler for drawing; ECG samples also feed beat detection.
 * A start click works only while the Bluetooth service is bound and connected. It resets the
 * shared signal state, starts the wave timer and a first countdown, and onMeasureFinished then
 * starts the ECG timer; stopMeasure halts both. When the intent's measure_type extra equals
 * jiaozhun, the same screen runs a calibration instead. Results can be shown in dialogs, posted to
 * the server as JSON, or saved as a local history record.
 */
package com.melrenia.fitlive.healthy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.bean.MeasureInfo;
import com.melrenia.fitlive.database.MeasureInfoDao;
import com.melrenia.fitlive.health.VitalSigns;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.data.DataSnapshot;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.HeartRateDetector;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PpgSignalUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.SignalBuffer;
import com.melrenia.fitlive.util.SignalPeakUtil;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.ui.ecg.ECGView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the back button, the tip panel and the start/stop
 * button all go through onClick.
 */
public class EcgMeasure extends Activity implements View.OnClickListener {
	private static final String TAG = "EcgMeasure";
	TextView heartTestText, heartPar1, heartPar2, tuoluoText, zhixianText;
	Button startButton;
	BleService bleService;
	MediaPlayer player;
	PowerManager.WakeLock wakeLock = null;
  private JSONObject postBody,calibrationJson;
	/**
	 * bindViews overwrites heartRateLow, heartRateHigh and heartRateAlarm with the saved
	 * calibration heart, systolic and diastolic values, so these literals only hold until then.
	 */
	int measureIndex = 0, heartRateLow = 70, heartRateHigh = 120, ecgSampleCount = 0, ppgSampleCount = 0;
	int heartRateAlarm = 70;
	long lastClickTime = 0;
	ArrayList<Integer> ecgValues;
	ArrayList<Integer> ppgValues;
	public static final int ECG_RESULT_CODE = 18;
	private Handler waveHandler;
	/**
	 * waveHandler tells ECG points from PPG points by these two what codes, and both kinds carry
	 * the view y in arg2, so the two values must stay different.
	 */
	private final static int MSG_ECG_WAVE = 19;
	private final static int MSG_PPG_WAVE = 17;
	/**
	 * startMeasure clears both raw strings. ecgRawData grows by one comma-terminated raw ADC count
	 * per ECG sample, e.g. "512,498,", and uploadHealthData sends it whole.
	 */
	String ppgRawData = "", uid;

	private String ecgRawData = "";
	/**
	 * Holds filtered ECG values for HeartRateDetector.detectBeat and is emptied in resetEcg once
	 * the countdown ends.
	 */
	private SignalBuffer signalBuffer;
	private DeviceInfo deviceInfo;
	SettingsStore settings;
	private TextView countDownText, titleText;
	TextView countDownNumber, countDownLabel;
	ECGView ecgView, ppgView;
	// Newest and previous ECG y; EcgMeasureHandler draws the step between them.
	int ecgValue, lastEcgValue;
	private LinearLayout bloodPressureLayout, countDownLayout, tipLayout;
	private CardView headCard;
	private RelativeLayout ppgViewLayout, ecgViewLayout;
	private View otherViewTop, otherViewBottom;

	/**
	 * Binds only while bleService is null, so resuming after the service has been set does not
	 * bind a second time.
	 */
	private void bindBleService() {

		if (bleService == null) {
			Intent i = new Intent(this, BleService.class);
			bindService(i, bleConnection, BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new bright-screen wake lock is made on every resume and released in onPause, so each
		// acquire is paired with one release.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "EcgMeasure");
		wakeLock.acquire();
		bindBleService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null)
			wakeLock.release();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the busy flag that startMeasure sets, even if no run was active.
		BleService.gattBusy = false;
		stopMeasure();
		// Removing every queued message, including the stop messages stopMeasure has just posted,
		// keeps all four handlers from running against the destroyed activity.
		if (waveTimer != null)
			waveTimer.removeCallbacksAndMessages(null);
		if (waveHandler != null)
			waveHandler.removeCallbacksAndMessages(null);
		if (ecgTimer != null)
			ecgTimer.removeCallbacksAndMessages(null);
		if (measureTimer != null)
			measureTimer.removeCallbacksAndMessages(null);
		if (bleService != null) {
			// sendDeviceUnit goes out while the service reference is still usable, before
			// unbinding; both steps are skipped if the service never connected.
			bleService.sendDeviceUnit();
			unbindService(bleConnection);
			LogUtils.log("销毁测量蓝牙服务","销毁成功");
		}

		// Pairs with the registration in onCreate, so the receiver stays registered for the whole
		// life of the activity, not just per resume.
		unregisterReceiver(measureReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecg_measure);

		ecgValues = new ArrayList<Integer>();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		player = MediaPlayer.create(this, R.raw.dd8);

		// settings must exist before bindViews, which reads the calibration values from it.
		settings = new SettingsStore(this);
		deviceInfo = new DeviceInfo(this);
		signalBuffer = new SignalBuffer();
		ppgValues = new ArrayList<Integer>();

		// bindViews must run before init and updateLayoutVisibility, which write to the views it
		// looks up.
		bindViews();
		registerMeasureReceiver();

		initEcgView();
		initPpgView();
		initHandler();

		init();

		// Only stored values below zero fall back to the defaults, and zero is kept. For example,
		// a weight of -1 gives 65 kg, while a weight of 0 stays 0.
		if (settings.getWeight() >= 0) {
			weightKg = settings.getWeight();
		} else {
			weightKg = 65;
		}

		if (settings.getHeight() >= 0) {
			heightCm = settings.getHeight();
		} else {
			heightCm = 170;
		}

		measureMode = settings.getMeasureMode();
		userAge = settings.getUserAge();
	}

	@SuppressWarnings("deprecation")
	void init() {
		// postBody is made once here and reused by every uploadHealthData call, whose put calls
		// replace the same three keys.
		postBody = new JSONObject();
		uid = PrefsUtil.getString(this, "uid", "");
		fillHeartText();

		if (settings.isShowMeasureTip()) {
			showMeasureTip();
		}

		// With no extras, getExtras returns null and the call below throws. The catch then leaves
		// isJiaozhun false and the layout as it was, and updateLayoutVisibility still runs.
		try {
			Intent i = getIntent();
			// Only the exact string jiaozhun selects calibration mode. Any other non-null type
			// selects normal measurement, and a null type changes nothing.
			if (i.getExtras().getString("measure_type") != null) {
				if (i.getExtras().getString("measure_type")
						.equals("jiaozhun")) {
					isJiaozhun = true;
					bloodPressureLayout.setVisibility(View.GONE);
					titleText.setText(getString(R.string.jiaozhun_title));
					countDownText.setText(getString(R.string.calibration));
				} else {
					isJiaozhun = false;
					bloodPressureLayout.setVisibility(View.VISIBLE);
					titleText.setText(getString(R.string.measure_title));
					countDownText.setText(getString(R.string.measure_count_down));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			

		
		updateLayoutVisibility();
	}

	void fillHeartText() {
		// The texts show what the static DataSnapshot fields hold when init runs; the code here
		// does not refresh them later.
		heartTestText.setText(DataSnapshot.score);
		heartPar1.setText(DataSnapshot.steps);
		heartPar2.setText(DataSnapshot.calories);
	}

	void updateLayoutVisibility() {
		
		// Only the value 1 counts as pulse support, and the two spacer views are shown exactly
		// when the PPG view is hidden.
		if(deviceInfo.getPpgSupport() == 1){
			// 脉搏版本
			ppgViewLayout.setVisibility(View.VISIBLE);
			otherViewTop.setVisibility(View.GONE);
			otherViewBottom.setVisibility(View.GONE);
		}else{
			ppgViewLayout.setVisibility(View.GONE);
			otherViewTop.setVisibility(View.VISIBLE);
			otherViewBottom.setVisibility(View.VISIBLE);

		}

	}

	private void bindViews() {
		countDownText = (TextView) findViewById(R.id.text_djs);
		ecgViewLayout = (RelativeLayout) findViewById(R.id.r_ecg_view);
		ppgViewLayout = (RelativeLayout) findViewById(R.id.r_ppg_view);
		
		otherViewTop = (View) findViewById(R.id.other_view_top);
		otherViewBottom = (View) findViewById(R.id.other_view_bom);
		bloodPressureLayout = (LinearLayout) findViewById(R.id.measure_xueya_lin);
		countDownLayout = (LinearLayout) findViewById(R.id.measure_daojishi_line);
		countDownLabel = (TextView) findViewById(R.id.measure_daojishi_text);
		
		tuoluoText = (TextView) findViewById(R.id.android_tuoluo);
		zhixianText = (TextView) findViewById(R.id.android_zhixian);
		heartPar1 = (TextView) findViewById(R.id.heart_par1);
		heartPar2 = (TextView) findViewById(R.id.heart_par2);
		startButton = (Button) findViewById(R.id.start_ecg);
		startButton.setOnClickListener(this);
		findViewById(R.id.start_ecg).setOnClickListener(this);
		heartTestText = (TextView) findViewById(R.id.heart_test);
		countDownNumber = (TextView) findViewById(R.id.measure_count_down_number);

		findViewById(R.id.public_head_back).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.public_head_title);
		heartRateLow = settings.getCalibrationHeart();
		heartRateHigh = settings.getCalibrationSystolic();
		heartRateAlarm = settings.getCalibrationDiastolic();
		// 测量tip
		tipLayout = (LinearLayout) findViewById(R.id.public_tishi);
		tipLayout.setVisibility(View.VISIBLE);
		tipLayout.setOnClickListener(this);
		headCard = (CardView) findViewById(R.id.include_head);
		// setElevation exists only from API 21, hence the version check.
		if (Build.VERSION.SDK_INT >= 21) {
			headCard.setElevation(0.0f);
		}
	}

	int heightCm = 170, weightKg = 65, measureMode = 0, userAge = 0;
	boolean isJiaozhun = false;

	void initHandler() {
		waveHandler = new EcgMeasureHandler(this);
	}// 初始化handle

	// ---------------初始化心电坐标轴-------------
	void initEcgView() {
		ecgView = (ECGView) findViewById(R.id.input_ecg_view);
		// The view's Y range is xAxisWindow, the same value convertEcgValue uses, so a filtered
		// value of zero lands on the mid-line.
		ecgView.setMaxPointAmount(AppConfig.yOffset);
		ecgView.setMaxYNumber(AppConfig.xAxisWindow);
		ecgView.setRemovedPointNum(20);
		ecgView.setEveryNPoint(5);
		ecgView.setEffticeValue(50);
		ecgView.setEveryNPointRefresh(2);
		ecgView.setTitle("");
	}

	double convertEcgValue(int adcValue) {
		// 换算电压
		double v = adcValue * 3300.0 / 1.638E06 * 64.0;
		// 添加滤波
		v = HeartRateDetector.medianDetrend(v);
		v = HeartRateDetector.biquadFilter(v);
		v = (float) HeartRateDetector.firFilter(v);
		// The raw ADC count is stored for upload, not the filtered value.
		ecgRawData += String.valueOf(adcValue) + ",";

		// Beat detection gets the uninverted value, so the wave-invert setting changes only the
		// drawing.
		SignalPeakUtil.addSample(10.0 * v);
		signalBuffer.addSample(v);
		HeartRateDetector.detectBeat(signalBuffer, waveHandler);
		if (settings.getWaveInvert() == 1)
			v = -v;
		// Larger values are drawn higher: v = 0 gives xAxisWindow / 2, and a positive v subtracts
		// from that.
		v = AppConfig.xAxisWindow / 2.0f - v * AppConfig.xAxisWindow * AppConfig.calibrationScale;
		return v;
	}

	void addEcgPoint(int v) {
		double y = convertEcgValue(v);

		Message msg = new Message();
		msg.what = MSG_ECG_WAVE;
		// The cast truncates toward zero, so a y of 120.9 is drawn at 120.
		msg.arg2 = (int) y;
		waveHandler.sendMessage(msg);
	}

	// ---------------初始化脉搏坐标轴-------------
	void initPpgView() {
		ppgView = (ECGView) findViewById(R.id.input_ppg_view);
		// Unlike the ECG view, this view takes maxFrameHeight as its point count and maxFrameWidth
		// as its Y range, and convertPpgValue centres its output on that range.
		ppgView.setMaxPointAmount(AppConfig.maxFrameHeight);
		ppgView.setMaxYNumber(AppConfig.maxFrameWidth);
		ppgView.setRemovedPointNum(20);
		ppgView.setEveryNPoint(5);
		ppgView.setEffticeValue(50);
		ppgView.setEveryNPointRefresh(2);
		ppgView.setTitle("");
	}

	double convertPpgValue(int adcValue) {
		// 换算电压
		double v = adcValue * 3300.0 / 1.638E06;
		// 添加滤波
		v = PpgSignalUtils.highPassFilter(v);
		v = PpgSignalUtils.notchFilter(v);
		v = (float) PpgSignalUtils.lowPassFilter(v);
		// Only inversion and the mid-line mapping follow the filters, and nothing here feeds beat
		// detection.
		if (settings.getWaveInvert() == 1)
			v = -v;
		v = AppConfig.maxFrameWidth / 2.0f - v * AppConfig.maxFrameWidth * AppConfig.pixelRatio;
		return v;
	}

	void addPpgPoint(int v) {
		double y = convertPpgValue(v);

		Message msg = new Message();
		msg.what = MSG_PPG_WAVE;
		msg.arg2 = (int) y;
		waveHandler.sendMessage(msg);
	}

	void updateClickTime() {
		// The first click always sets lastClickTime. Later clicks replace it only when more than
		// 1000 ms have passed: clicks at t and t+600 ms leave it at t, and a click at t+1200 ms
		// moves it.
		if (lastClickTime == 0) {
			lastClickTime = new Date().getTime();
		} else {
			long nowTime = new Date().getTime();
			if (nowTime - lastClickTime > 1000) {
				lastClickTime = nowTime;
			} else {
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			finish();
			break;
		case R.id.public_tishi:

			showMeasureTip();

			break;
		case R.id.start_ecg:
			updateClickTime();
			// The button's label is the run state: text equal to measure_start means idle, and
			// anything else means a run is active. startMeasure disables the button, so the stop
			// branch can be reached only after onMeasureFinished enables it again.
			if (startButton.getText().toString().trim()
					.equals(getString(R.string.measure_start))) {
				// 如果是在检查蓝牙状态
				if (bleService != null
						&& BleService.getConnectionState() == BleService.STATE_CONNECTED) {
					startMeasure();
				} else {
					Toast.makeText(EcgMeasure.this,
							getString(R.string.no_connection_notification),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				stopMeasure();
				if (bleService != null) {
					// gattBusy is cleared here too because startMeasure set it; without a service,
					// this branch only prints a line.
					bleService.sendDeviceUnit();
					BleService.gattBusy = false;
				} else{

					System.out.println("心电测试002");
				}

			}

			break;
		}
	}

	// 测量接收发送心电数据
	private BroadcastReceiver measureReceiver = new MeasureDataReceiver(this);

	private void registerMeasureReceiver() {
		IntentFilter filter = new IntentFilter();
		// Senders must use exactly these action strings, and the priority only affects ordering
		// for ordered broadcasts.
		filter.addAction("TAG_SEND_ECG_ACTION");
		filter.addAction("TAG_SEND_PPG_ACTION");
		filter.setPriority(1000);
		registerReceiver(measureReceiver, filter);
	}

	// 心电启动测量
	private void startMeasure() {
		// Marks the GATT link busy for the run; the stop branch of onClick and onDestroy clear it.
		BleService.gattBusy = true;
		ecgRawData = "";
		ppgRawData = "";
		measureIndex = 0;
		ecgValues.clear();
		// Resets static state shared by every instance, so a new run does not inherit peaks from
		// the previous one.
		SignalPeakUtil.reset();
		// The beat rate starts from nothing too, or a run without beats reports the last run's rate.
		HeartRateDetector.reset();
		// The first ECG point is joined from the mid-line, not from the top of the view.
		lastEcgValue = (int) (AppConfig.xAxisWindow / 2);
		startWaveTimer();

		// The button stays disabled until onMeasureFinished, so the first countdown cannot be cut
		// short from it.
		startButton.setEnabled(false);

		countDownLayout.setVisibility(View.VISIBLE);

		// Across measureTimer, waveTimer and ecgTimer, what 1 goes with starting and what 0 with
		// stopping, and the paused flags are set next to each message.
		measureTimer.sendEmptyMessage(1);
		measureFinished = false;

		startButton.setText(getString(R.string.measure_stop));

		// The device gets the time only after the buffers and the UI have been reset.
		if (bleService != null)
			bleService.sendDeviceTime();
	}

	// 停止测量
	final void onMeasureFinished() {
		startButton.setEnabled(true);

		countDownLayout.setVisibility(View.GONE);

		// Stops the countdown, then countDown goes back to 5 so the next run counts from 5 again.
		measureTimer.sendEmptyMessage(0);
		measureFinished = true;
		countDown = 5;
		countDownLabel.setText(String.valueOf(countDown));
		// resetEcg sends what 1 to ecgTimer, so the ECG timer phase starts only once the countdown
		// has ended.
		resetEcg();
	}

	private void resetEcg() {
		// These are static fields shared by every instance, so they are zeroed here for each run.
		HeartRateDetector.sortCounter = 0;
		PpgSignalUtils.sampleIndex = 0;
		signalBuffer.reset();
		ppgValues.clear();
		ppgSampleCount = 0;

		ecgTimer.sendEmptyMessage(1);
		ecgPaused = false;
	}

	final void stopMeasure() {
		stopWaveTimer();
		tuoluoText.setVisibility(View.GONE);
		startButton.setText(getString(R.string.measure_start));
		ecgTimer.sendEmptyMessage(0);
		ecgPaused = true;
		// ecgCountDown goes back to 30 and is shown at once, so the next run starts from 30.
		ecgCountDown = 30;
		countDownNumber.setText(String.valueOf(ecgCountDown));
	}

	// 延时倒计时
	private void startWaveTimer() {
		waveTimer.sendEmptyMessage(1);
		ppgPaused = false;
	}

	private void stopWaveTimer() {
		waveTimer.sendEmptyMessage(0);
		ppgPaused = true;
	}

	final void uploadHealthData(VitalSigns ve,int healthIndex,int fatigueIndex,int bodyLoad,int bodyQuality,int cardiacFunction) {


		System.out.println("输出001 = " + "(mHealthyModle.get_c_heart() = " + ve.getHeart());
		// A heart value equal to the string 0 uploads nothing, while any other string is sent.
		if (ve.getHeart().equals("0")) {
			return;
		}

		// 自定义参数
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("c_uid", ve.getUid());
		params.put("c_heart", ve.getHeart());
		params.put("c_diastolic", ve.getDiastolic());
		params.put("c_systolic", ve.getSystolic());
		params.put("c_ecg_report", ve.getEcgReport());
		params.put("c_date", DateUtils.getToday());
		params.put("c_ecg_raw_data", ecgRawData);
		params.put("c_health_index", String.valueOf(healthIndex));
		params.put("c_fatigue_index", String.valueOf(fatigueIndex));
		params.put("c_body_load", String.valueOf(bodyLoad));
		params.put("c_body_quality", String.valueOf(bodyQuality));
		params.put("c_cardiac_function", String.valueOf(cardiacFunction));

		// The key is added only when PPG data exists and the device reports pulse support, so
		// ECG-only devices never send it.
		if (ppgRawData != null && !ppgRawData.equals("")  && deviceInfo.getPpgSupport() == 1) {
			params.put("c_ppg_raw_data", ppgRawData);
		}
		
		System.out.println("ppg lenght = " + ecgRawData.length());
		System.out.println("ppg lenght = " + ppgRawData.length());

		JSONObject parram = new JSONObject(params);
		System.out.println("上传健康数据 1 = " + parram.toString());
		// The data field is the list's toString, a text such as [{"c_heart":"72"}], not a nested
		// JSON array.
		ArrayList<String> list = new ArrayList<String>();
		list.add(parram.toString());

		try {
			postBody.put("c", "ctl000016");
			postBody.put("m", "postHealthData");
			postBody.put("data", list.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		System.out.println("上传健康数据 上传  = " + postBody.toString());

		String str1 = null;
		String str2 = null;
		String str3 = null;
		String str4 = null;
		String str5 = null;

		try {
			str1 = postBody.getString("c");
			str2 = postBody.getString("m");
			str3 = postBody.getString("data");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		System.out.println("str1  = " + str1);
		System.out.println("str2  = " + str2);
		System.out.println("str3  = " + str3);
		System.out.println("str4  = " + str4);
		System.out.println("str5  = " + str5);

		HttpClient.post(this, ServerUtils.SERVER_URL, TAG, postBody,
				new EcgSaveCallback(
						this,
						this,
						BaseRequest.listener,
						BaseRequest.errorListener));
	}

	// 上传校准数据
	final void uploadCalibration(String uid, int calibration_heart,int calibration_systolic,int calibration_diastolic) {
		// Builds lenient JSON text with unquoted keys, which org.json parses. JSONObject.quote
		// escapes uid, while the three integers are written as quoted strings; for example, uid u1
		// with heart 72 gives {c_uid:"u1",c_calibration_heart:"72",...}.
		String param = "{c:" + "\"ctl000001\"" + ",m:" + "\"uU\"" + ",data:"
				+ "{c_uid:" + JSONObject.quote(uid)
				+ ",c_calibration_heart:\"" + String.valueOf(calibration_heart)
				+ "\",c_calibration_systolic:\"" + String.valueOf(calibration_systolic)
        + "\",c_calibration_diastolic:\"" + String.valueOf(calibration_diastolic) +"\"}}";

		try {
			// If parsing fails, calibrationJson keeps its earlier value, which is null on the
			// first call.
			calibrationJson = new JSONObject(param);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpClient.post(this, ServerUtils.SERVER_URL, param,
				calibrationJson,
				new EcgFinishCallback(
						this,
						this,
						BaseRequest.listener,
						BaseRequest.errorListener));
	}

	void finishCalibration() {
		// Does nothing in normal mode; in calibration mode it stores the calibrated flag before
		// closing the screen.
		if (isJiaozhun) {
			settings.setCalibrated(1);
			Toast.makeText(this, getString(R.string.jiaozhun_toast),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}

	// 脉搏循环
	boolean ppgPaused = false;
	Handler waveTimer = new EcgWaveHandler(this);

	void showHealthyPrompt() {
		String content = getString(R.string.healthy_prompt);
		new AlertDialog.Builder(EcgMeasure.this)
				.setTitle(getString(R.string.healthy_prompt_title))
				.setMessage(content)
				.setPositiveButton(getString(R.string.dialog_yes),
								new EcgMeasureNoOpListener(this))
				.setNegativeButton(getString(R.string.healthy_prompt_no_appera),new EcgMeasureExitListener(this)).show();

	}

	// ---------------显示测量提示信息-------------

	void showMeasureTip() {
		// 加载进来的时候视图
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_measure_tip_view, null);
		ImageView tipImg = (ImageView) layout.findViewById(R.id.dialog_measure_tip_img);
		System.out.println("设备类型 = " +  deviceInfo.getDeviceType());

		// Device type 140 gets its own instruction images, and every other type gets the general
		// ones; in both cases the image depends on whether the locale is Chinese.
		if(  deviceInfo.getDeviceType() == 140){
			System.out.println("替换图片 = 星河 特殊处理");
			if(ServerUtils.isChineseLanguage(this)) {
				 // 中文环境
				tipImg.setImageResource(R.drawable.ecg_ck18_zh);
			}else{
				// 英文环境
				tipImg.setImageResource(R.drawable.ecg_ck18_en);
			}

		}else{

			if(ServerUtils.isChineseLanguage(this)){
				tipImg.setImageResource(R.drawable.ecg_measuring_zh);
			}else{
				tipImg.setImageResource(R.drawable.ecg_measuring_en);
			}
		}


		new AlertDialog.Builder(this)
          .setView(layout)
          .setPositiveButton(getString(R.string.dialog_yes), new EcgMeasureIgnoreListener(this))
          .setNegativeButton(getString(R.string.healthy_prompt_no_appera), new EcgMeasureStopListener(this)).show();
	}

	// ---------------显示测量结果-------------
	void showMeasureResult(VitalSigns it,int healthIndex,int fatigueIndex,int bodyLoad,int bodyQuality,int cardiacFunction) {
		// 自定义健康指数信息
		String content = getString(R.string.heart)+" : " + it.getHeart() + "\n"
				+ getString(R.string.blood_pressure)+ " : " + it.getSystolic() + "/" + it.getDiastolic()
				+ "\n" + getString(R.string.ecg_measure_htv2)+ " : " + CodeUtils.getPresentationText(this, it.getEcgReport()) + "\n"
		+getString(R.string.hrv_help_health_title) + " : " + String.valueOf(healthIndex)  + "\n"
		+ getString(R.string.hrv_help_fatigue_title) + " : " + String.valueOf(fatigueIndex) + "\n"
		+ getString(R.string.hrv_help_load_title) + " : " + String.valueOf(bodyLoad) + "\n"
		+ getString(R.string.hrv_help_quality_title) + " : " + String.valueOf(bodyQuality) + "\n"
		+ getString(R.string.hrv_help_heart_title) + " : " + String.valueOf(cardiacFunction);


		new AlertDialog.Builder(EcgMeasure.this)
				.setTitle(getString(R.string.dialog_measurement_result))
				.setMessage(content)
				.setPositiveButton(getString(R.string.dialog_yes),
						new EcgMeasureCloseListener(this))
				.setNegativeButton(getString(R.string.detailed_report),new HrvIndexLaunchListener(this)).show();
	}

	// 历史记录：每次测量结束保存一条本地记录
	void saveHistory() {
		MeasureInfo info = new MeasureInfo();
		info.setUid(uid);
		// The format is year-month-day hour:minute:second in the device's default time zone.
		info.setMeasure_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		info.setType("health");
		info.setHealth_value(settings.getHealthIndex());
		// DataSnapshot.score must be a decimal integer string such as 85; anything else makes
		// Integer.valueOf throw, and no record is saved.
		info.setHeart_value(Integer.valueOf(DataSnapshot.score));
		new MeasureInfoDao(this).save(info);
	}

	// ---------------平线显示状态-------------
	boolean measureFinished = false;

	boolean isFlatLine(int[] values) {
		// True only for arrays of at least nine entries whose first nine are equal, and later
		// entries are ignored. Nine 5s followed by a 9 count as flat, while eight 5s do not.
		return values != null && values.length >= 9 && values[0] == values[1]
				&& values[0] == values[2] && values[0] == values[3]
				&& values[0] == values[4] && values[0] == values[5]
				&& values[0] == values[6] && values[0] == values[7]
				&& values[0] == values[8];
	}

	void showResultMessage(String content) {
		new AlertDialog.Builder(EcgMeasure.this)
				.setTitle(getString(R.string.dialog_measurement_result))
				.setMessage(content)
				.setPositiveButton(getString(R.string.dialog_yes),
						new EcgMeasureDismissListener(this)).show();
	}

	/**
	 * onMeasureFinished restores this to 5 and shows it in countDownLabel.
	 */
	int countDown = 5;
	Handler measureTimer = new MeasureTimerHandler(this);

	// ---------------ECG循环-------------
	boolean ecgPaused = false;
	int ecgCountDown = 30;
	Handler ecgTimer = new EcgTimerHandler(this);

	// 蓝牙相关
	private final ServiceConnection bleConnection = new BleServiceConnection(this);
}
