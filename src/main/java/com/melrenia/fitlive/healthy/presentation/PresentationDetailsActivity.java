/*
 * Shows one stored health report: it reads the report's uid, date and text plus the user's profile
 * from the launching intent, posts a request for that report's raw data, and fills the screen from
 * the JSON reply in parseEcgData. The reply's comma-separated ECG and PPG sample strings are kept
 * for playback, and five HRV indices decide whether the HRV button is shown. Playback is driven by
 * messages: startPlayback and stopPlayback post codes 1 and 0 to playHandler, while sendEcgPoint
 * and sendPpgPoint turn one raw sample into a chart y value and post it to messageHandler.
 * onCreate must build the views, settings objects and handler before readIntentData, because that
 * call starts the network request straight away.
 */
package com.melrenia.fitlive.healthy.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.healthy.HrvIndexActivity;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.HeartRateDetector;
import com.melrenia.fitlive.util.PpgSignalUtils;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.SignalBuffer;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.ui.ecg.ECGView;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationDetailsActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Message codes that tell the chart handler whether arg2 holds a point for the ECG chart or
     * for the PPG chart.
     */
    private static final int ECG_WHAT = 20;
    private static final int PPG_WHAT = 21;
    private static final String ECG_DATA_METHOD = "getEcgData";
    ECGView ecgView;
    ECGView ppgView;
    private Handler messageHandler;
    private String presentationUid;
    private String presentationKey;
    private String presentationDate;
    /**
     * Defaults kept only until readIntentData or the server reply overwrites them; heartRate stays
     * "60" unless the reply has a non-empty c_heart.
     */
    private String heartRate = "60";
    private String userNickname = "name";
    private String userHeight = "170";
    private String userWeight = "65";
    private String userSex = "0";
    private String userAge = "25";
    private View otherView1;
    private View otherView0;
    private RelativeLayout ecgLayout;
    private RelativeLayout ppgLayout;
    private DeviceInfo sensorSettings;
    private SettingsStore deviceInfo;
    private LinearLayout publicHealthReportLayout;
    private Button hrvIndexButton;
    int ecgIndex = 0;
    int ppgIndex = 0;
    String[] ecgSamples = null;
    String[] ppgSamples = null;
    private SignalBuffer ecgPlayer;
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    boolean playbackStopped = false;
    int playbackEcgCount = 0;
    int playbackPpgCount = 0;
    /**
     * Receives 1 to start and 0 to stop playback, as sent by startPlayback and stopPlayback.
     */
    Handler playHandler = new HeartbeatTickHandler(this);
    /**
     * An empty string means no samples; onClick and updateLayoutVisibility test for it, so it must
     * never be set to null.
     */
    String ecgRawData = "";
    String ppgRawData = "";
    /**
     * Zero means the index was not received; any zero index hides the HRV button and blocks
     * opening HrvIndexActivity.
     */
    int healthIndex = 0;
    int fatigueIndex = 0;
    int loadIndex = 0;
    int bodyQualityIndex = 0;
    int cardiacFunctionIndex = 0;
    private SwipeRefreshLayout swipeRefresh;
    TextView dateView;
    TextView presentationView;
    TextView titleView;
    private LinearLayout progressBarLayout;
    private Button playButton;
    private CardView headCard;
    /**
     * Holds the body of the most recent data request.
     */
    private JSONObject healthDataJson;

    @Override
    protected void onResume() {
        super.onResume();
        // The wake lock is acquired here and released in onPause. Without its paired release the
        // screen would be held on, because each acquire needs one release by default.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A full wake lock keeps the screen on and bright while the report is on screen.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        deviceInfo = new SettingsStore(this);
        sensorSettings = new DeviceInfo(this);
        initViews();
        initEcgView();
        initPpgView();
        initMessageHandler();
        readIntentData();
        // Created after readIntentData, but only used by startPlayback, which runs after a click.
        ecgPlayer = new SignalBuffer();
    }

    void initEcgView() {
        ecgView = (ECGView) findViewById(R.id.input_ecg_view);
        // ecgToY centres its points on half of xAxisWindow, so the view's y range must stay set to
        // that same constant.
        ecgView.setMaxPointAmount(AppConfig.yOffset);
        ecgView.setMaxYNumber(AppConfig.xAxisWindow);
        // The ECG and PPG charts use the same drawing settings; only their size constants differ.
        ecgView.setRemovedPointNum(20);
        ecgView.setEveryNPoint(5);
        ecgView.setEffticeValue(50);
        ecgView.setEveryNPointRefresh(2);
        ecgView.setTitle("");
    }

    // Filters a raw ECG sample and maps it to the chart's y coordinate.
    double ecgToY(int rawValue) {
        // Scales the raw count by 3300 / 1,638,000, so a raw value of 1000 gives about 2.015, and
        // the next line's factor of 64 gives about 128.9.
        double millivolts = rawValue * 3300.0 / 1.638E06;
        double adValue = millivolts * 64.0;
        // The three filter steps run in this order on every sample. The filters may hold state
        // between calls, so the samples should be fed in sequence.
        double y = HeartRateDetector.medianDetrend(adValue);
        y = HeartRateDetector.biquadFilter(y);
        // Narrowing to float drops precision before the value is mapped to a pixel.
        y = (float) HeartRateDetector.firFilter(y);
        if (deviceInfo.getWaveInvert() == 1) {
            y = -y;
        }
        // A filtered value of 0 lands at half of xAxisWindow, and positive values move up the
        // chart because they are subtracted. A waveInvert setting of 1 mirrors the trace around
        // that centre line.
        return AppConfig.xAxisWindow / 2.0f - y * AppConfig.xAxisWindow * AppConfig.calibrationScale;
    }

    void initPpgView() {
        ppgView = (ECGView) findViewById(R.id.input_ppg_view);
        // ppgToY centres on half of maxFrameWidth, so this y range must match it.
        ppgView.setMaxPointAmount(AppConfig.maxFrameHeight);
        ppgView.setMaxYNumber(AppConfig.maxFrameWidth);
        ppgView.setRemovedPointNum(20);
        ppgView.setEveryNPoint(5);
        ppgView.setEffticeValue(50);
        ppgView.setEveryNPointRefresh(2);
        ppgView.setTitle("");
    }

    // Filters a raw PPG sample and maps it to the chart's y coordinate.
    double ppgToY(int rawValue) {
        // Uses the same count-to-value scaling as ecgToY but no ×64 gain, then runs the PPG
        // high-pass, notch and low-pass filters in turn.
        double u = rawValue * 3300.0 / 1.638E06;
        double y = PpgSignalUtils.highPassFilter(u);
        y = PpgSignalUtils.notchFilter(y);
        y = (float) PpgSignalUtils.lowPassFilter(y);
        if (deviceInfo.getWaveInvert() == 1) {
            y = -y;
        }
        return AppConfig.maxFrameWidth / 2.0f - y * AppConfig.maxFrameWidth * AppConfig.pixelRatio;
    }

    void initMessageHandler() {
        messageHandler = new EcgChartHandler(this);
    }

    private void initViews() {
        hrvIndexButton = (Button) findViewById(R.id.go_to_hrv_index);
        hrvIndexButton.setOnClickListener(this);
        publicHealthReportLayout = (LinearLayout) findViewById(R.id.public_health_report);
        publicHealthReportLayout.setOnClickListener(this);
        findViewById(R.id.go_to_presentation2).setOnClickListener(this);
        ecgLayout = (RelativeLayout) findViewById(R.id.r_ecg_view);
        ppgLayout = (RelativeLayout) findViewById(R.id.r_ppg_view);
        otherView0 = findViewById(R.id.other_view0);
        otherView1 = findViewById(R.id.other_view1);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_blood_history);
        swipeRefresh.setColorSchemeColors(Color.GRAY, Color.GREEN);
        swipeRefresh.setOnRefreshListener(this);
        dateView = (TextView) findViewById(R.id.presentation_details_date);
        presentationView = (TextView) findViewById(R.id.presentation_details_presentation);
        findViewById(R.id.public_head_back).setOnClickListener(this);
        progressBarLayout = (LinearLayout) findViewById(R.id.progress_bar);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.healthdy_presentation_title));
        playButton = (Button) findViewById(R.id.play_ecg);
        playButton.setOnClickListener(this);
        headCard = (CardView) findViewById(R.id.include_head);
        // setElevation exists only from API 21, so the flat header is applied only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            headCard.setElevation(0);
        }
    }

    void readIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getString returns null for a missing key, which replaces the field's default. These
        // values are later forwarded as they are to PresentationDetailsActivity2.
        presentationUid = bundle.getString("presentation_put_uid");
        presentationDate = bundle.getString("presentation_put_date");
        userNickname = bundle.getString("USER_PUT_NICKNAME");
        userHeight = bundle.getString("USER_PUT_HEIGHT");
        userWeight = bundle.getString("USER_PUT_WEIGHT");
        userSex = bundle.getString("USER_PUT_SEX");
        userAge = bundle.getString("USER_PUT_AGE");
        String presentation = bundle.getString("presentation_put_presentation");
        dateView.setText(presentationDate);
        presentationView.setText(CodeUtils.getPresentationText(this, presentation));
        // Starts the data request only after the date and text views are filled, and after the
        // views it touches already exist.
        requestEcgData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.play_ecg:
                // Playback needs ECG samples; without them the button shows a toast and nothing
                // else.
                if (!ecgRawData.equals("")) {
                    String nameString = playButton.getText().toString().trim();
                    // The button's label is the only record of the playback state: a label equal
                    // to play_start means stopped, and any other label means playing.
                    if (nameString.equals(getString(R.string.play_start))) {
                        startPlayback();
                    } else {
                        stopPlayback();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_ecg_data), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.go_to_hrv_index:
                // Uses the same all-nonzero test that updateLayoutVisibility uses to show the
                // button, so a tap can only open the HRV screen when every index arrived.
                if (!(healthIndex == 0 || fatigueIndex == 0 || loadIndex == 0 || bodyQualityIndex == 0 || cardiacFunctionIndex == 0)) {
                    Intent intent = new Intent(this, HrvIndexActivity.class);
                    intent.putExtra("HrvIndexHealth", healthIndex);
                    intent.putExtra("HrvIndexFatigue", fatigueIndex);
                    intent.putExtra("HrvIndexIoad", loadIndex);
                    intent.putExtra("HrvIndexQuality", bodyQualityIndex);
                    intent.putExtra("HrvIndexHeart", cardiacFunctionIndex);
                    startActivity(intent);
                }
                break;
            case R.id.go_to_presentation2:
                // Playback is stopped and any chart points still queued are dropped before the
                // second report screen opens, so no points are drawn on this hidden screen.
                stopPlayback();
                messageHandler.removeCallbacksAndMessages(null);
                Intent presentationIntent = new Intent(this, PresentationDetailsActivity2.class);
                Bundle bundle = new Bundle();
                bundle.putString("presentation_put_date", presentationDate);
                // The raw ECG string and heartRate are forwarded as they are, including the "60"
                // default when the reply had no heart rate.
                bundle.putString("presentation_put_ecg_data", ecgRawData);
                bundle.putString("USER_PUT_HEART", heartRate);
                bundle.putString("USER_PUT_NICKNAME", userNickname);
                bundle.putString("USER_PUT_HEIGHT", userHeight);
                bundle.putString("USER_PUT_WEIGHT", userWeight);
                bundle.putString("USER_PUT_SEX", userSex);
                bundle.putString("USER_PUT_AGE", userAge);
                presentationIntent.putExtras(bundle);
                startActivity(presentationIntent);
                break;
        }
    }

    void sendEcgPoint(int rawValue) {
        double yValue = ecgToY(rawValue);
        Message message = new Message();
        message.what = ECG_WHAT;
        // The y value is truncated toward zero into arg2, so 123.9 becomes 123 and -4.7 becomes
        // -4.
        message.arg2 = (int) yValue;
        messageHandler.sendMessage(message);
    }

    void sendPpgPoint(int rawValue) {
        double yValue = ppgToY(rawValue);
        Message message = new Message();
        message.what = PPG_WHAT;
        message.arg2 = (int) yValue;
        messageHandler.sendMessage(message);
    }

    private void startPlayback() {
        System.out.println("回放 开始");
        // Clears the detector's shared static counter and the playback buffer, so each run starts
        // from a fresh state.
        HeartRateDetector.sortCounter = 0;
        ecgPlayer.reset();
        // Switching the label to play_stop makes the next tap on the button call stopPlayback.
        playButton.setText(getString(R.string.play_stop));
        playHandler.sendEmptyMessage(1);
        playbackStopped = false;
    }

    final void stopPlayback() {
        System.out.println("回放 结束");
        playButton.setText(getString(R.string.play_start));
        // Safe to call when nothing is playing; it still posts 0, resets both counters and sets
        // the label back to play_start. onDestroy and the second-report button call it without
        // checking.
        playHandler.sendEmptyMessage(0);
        playbackStopped = true;
        playbackEcgCount = 0;
        playbackPpgCount = 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopPlayback();
        // Removing all callbacks and messages (the null token) clears queued chart points so none
        // are handled after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestEcgData() {
        // The spinner stays visible until hideProgress runs.
        progressBarLayout.setVisibility(View.VISIBLE);
        // PPG support is only logged; the request is the same either way.
        if (sensorSettings.getPpgSupport() == 1)
        {
            System.out.println("是否支持PPG = TRUE");
        }
        String method_name = ECG_DATA_METHOD;
        // JSONObject.quote escapes the uid and date into JSON strings. String.valueOf turns a null
        // value into the text null rather than failing.
        String postJson = "{\"c\":\"ctl000016\",\"m\":\"getECGData\",\"data\":" +
                "{\"c_uid\":" + JSONObject.quote(String.valueOf(presentationUid)) + "," +
                "\"c_date\":" + JSONObject.quote(String.valueOf(presentationDate)) + "}}";
        System.out.println("获取心电 上传心电数据 = " + presentationDate);
        try {
            healthDataJson = new JSONObject(postJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取心电数据 上传 = " + healthDataJson.toString());
        String url = ServerUtils.SERVER_URL;
        // The body's own "m" field and the method name passed to HttpClient.post are given
        // separately. The callback is given this activity and the shared listeners from
        // BaseRequest.
        HttpClient.post(this, url, method_name, healthDataJson, new EcgDataCallback(this, this, BaseRequest.listener, BaseRequest.errorListener));
    }

    void parseEcgData(JSONObject result) {
        System.out.println("获取心电 解析数据  result  = " + result);
        try {
            // Each field is read in its own try block, so a missing or unreadable key leaves that
            // field at its previous value, which is "" on the first load.
            ecgRawData = result.getJSONObject("data").getJSONObject("health_data").getString("c_ecg_raw_data");
            System.out.println("获取心电 解析数据  health_data1  = " + ecgRawData);
            System.out.println("获取心电 解析数据  health_data1.lenght  = " + ecgRawData.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!ecgRawData.equals("")) {
            // Splitting "512,530,498" gives three sample strings; they are kept as text and parsed
            // later.
            ecgSamples = ecgRawData.split(",");
        } else {
            Toast.makeText(this, getString(R.string.no_ecg_data), Toast.LENGTH_SHORT).show();
        }
        try {
            ppgRawData = result.getJSONObject("data").getJSONObject("health_data").getString("c_ppg_raw_data");
            System.out.println("获取心电 解析数据  health_data2  = " + ppgRawData);
            System.out.println("获取心电 解析数据  health_data2.lenght  = " + ppgRawData.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!ppgRawData.equals("")) {
            // When the PPG string is empty, ppgSamples keeps its earlier value and no toast is
            // shown, unlike the ECG case.
            ppgSamples = ppgRawData.split(",");
        }

        // All five index reads share one try block, so the first JSONException leaves every later
        // index at its old value. Integer.valueOf on a non-numeric string throws
        // NumberFormatException, which is caught here the same way.
        try {
            // A key that is missing, or has an empty value, leaves its index unchanged, which
            // keeps it at 0 on a first load.
            if (result.getJSONObject("data").getJSONObject("health_data").has("c_health_index")) {
                String healthNumber = result.getJSONObject("data").getJSONObject("health_data").getString("c_health_index");
                if (!StringUtils.isEmpty(healthNumber)) {
                    healthIndex = Integer.valueOf(healthNumber);
                }
            }
            if (result.getJSONObject("data").getJSONObject("health_data").has("c_fatigue_index")) {
                String fatiguIndex = result.getJSONObject("data").getJSONObject("health_data").getString("c_fatigue_index");
                if (!StringUtils.isEmpty(fatiguIndex)) {
                    fatigueIndex = Integer.valueOf(fatiguIndex);
                }
            }
            if (result.getJSONObject("data").getJSONObject("health_data").has("c_body_load")) {
                String loadIndexString = result.getJSONObject("data").getJSONObject("health_data").getString("c_body_load");
                if (!StringUtils.isEmpty(loadIndexString)) {
                    loadIndex = Integer.valueOf(loadIndexString);
                }
            }
            if (result.getJSONObject("data").getJSONObject("health_data").has("c_body_quality")) {
                String bodyQualityIndexString = result.getJSONObject("data").getJSONObject("health_data").getString("c_body_quality");
                if (!StringUtils.isEmpty(bodyQualityIndexString)) {
                    bodyQualityIndex = Integer.valueOf(bodyQualityIndexString);
                }
            }
            if (result.getJSONObject("data").getJSONObject("health_data").has("c_cardiac_function")) {
                String cardiacFunctionIndexString = result.getJSONObject("data").getJSONObject("health_data").getString("c_cardiac_function");
                if (!StringUtils.isEmpty(cardiacFunctionIndexString)) {
                    cardiacFunctionIndex = Integer.valueOf(cardiacFunctionIndexString);
                }
            } else {
                // Only a missing cardiac function key is logged; the other four keys are skipped
                // silently.
                System.out.println("获取健康数据 没有这个字段");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        System.out.println("获取心电 health_number = " + healthIndex);
        System.out.println("获取心电 fatigu_index = " + fatigueIndex);
        System.out.println("获取心电 load_index = " + loadIndex);
        System.out.println("获取心电 body_index = " + bodyQualityIndex);
        System.out.println("获取心电 user_height = " + cardiacFunctionIndex);

        try {
            String heart = result.getJSONObject("data").getJSONObject("health_data").getString("c_heart");
            // Only a non-empty heart value replaces heartRate, so an empty string keeps the
            // previous rate.
            if (heart != null && !heart.equals("")) {
                heartRate = heart;
            }
            System.out.println("获取心电 解析数据  heart  = " + heart);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Starts from the ECG-only layout. updateLayoutVisibility changes it when at least one
        // sample string is non-empty, and otherwise leaves it as it is.
        ppgLayout.setVisibility(View.GONE);
        ecgLayout.setVisibility(View.VISIBLE);
        otherView0.setVisibility(View.VISIBLE);
        otherView1.setVisibility(View.VISIBLE);
        updateLayoutVisibility();
    }

    void updateLayoutVisibility() {
        // Both signals present: both charts show and the two other views hide. With only one
        // signal, only the ECG chart shows, even when the data is PPG-only. With neither, no
        // branch runs and the layout stays as it was.
        if (!ecgRawData.equals("") && !ppgRawData.equals("")) {
            ppgLayout.setVisibility(View.VISIBLE);
            ecgLayout.setVisibility(View.VISIBLE);
            otherView0.setVisibility(View.GONE);
            otherView1.setVisibility(View.GONE);
        } else if (!ecgRawData.equals("") && ppgRawData.equals("")) {
            ppgLayout.setVisibility(View.GONE);
            ecgLayout.setVisibility(View.VISIBLE);
            otherView0.setVisibility(View.VISIBLE);
            otherView1.setVisibility(View.VISIBLE);
        } else if (ecgRawData.equals("") && !ppgRawData.equals("")) {
            ppgLayout.setVisibility(View.GONE);
            ecgLayout.setVisibility(View.VISIBLE);
            otherView0.setVisibility(View.VISIBLE);
            otherView1.setVisibility(View.VISIBLE);
        }

        // The button shows only when all five indices are nonzero; one missing index hides it.
        if (healthIndex == 0 || fatigueIndex == 0 || loadIndex == 0 || bodyQualityIndex == 0 || cardiacFunctionIndex == 0) {
            hrvIndexButton.setVisibility(View.GONE);
        } else {
            hrvIndexButton.setVisibility(View.VISIBLE);
        }
    }

    public void onRefresh() {
        // A pull to refresh sends the same request again with the uid and date from the intent.
        requestEcgData();
    }

    final void hideProgress() {
        progressBarLayout.setVisibility(View.GONE);
        // Checking for null and for an active refresh means this method can run after either a
        // first load or a pull to refresh without extra work.
        if (swipeRefresh != null && swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }
}
