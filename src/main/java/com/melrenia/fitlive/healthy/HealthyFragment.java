package com.melrenia.fitlive.healthy;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.data.DataSnapshot;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.healthy.blood.BloodHistoryActivity;
import com.melrenia.fitlive.healthy.heart.HeartHistoryActivity;
import com.melrenia.fitlive.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.fitlive.health.VitalSigns;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home health tab. It shows the latest heart rate, blood pressure and presentation values plus the
 * HRV health index, and it opens the history, calibration, measurement and HRV report screens.
 */
public class HealthyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Intent extra key under which the logged-in user id is passed to every history screen opened
     * from here.
     */
    public static final String HEALTHY_UID = "HealthyUID";
    private static final String TAG = "HealthyFragment";

    private TextView heartText, systolicText, diastoleText, presentationText; // 生理指标数据显示
    private TextView titleText;
    private Button measureButton; // 测量
    private Button calibrateButton; // 校准按钮
    private String userId;
    private String userName;
    private WaitDialog dataStore;
    private String weight, height; // 体重，身高
    private JSONObject healthRequest; // 请求参数
    private JSONObject pendingJson = null;

    @Override
    public View createContentView() {
        rootView = View.inflate(activity, R.layout.fragment_healthy, null);
        context = getActivity();
        healthStore = new SettingsStore(getActivity());
        // 初始化健康指数
        heartText = (TextView) rootView.findViewById(R.id.tv_healthy_heart);
        systolicText = (TextView) rootView.findViewById(R.id.tv_healthy_systolic);
        diastoleText = (TextView) rootView.findViewById(R.id.tv_healthy_diastole);
        presentationText = (TextView) rootView.findViewById(R.id.tv_healthy_presentation);
        // 初始化HRV指数内容
        hrvValueText = (TextView) rootView.findViewById(R.id.hrv_health_value);
        // 添加事件
        rootView.findViewById(R.id.healthy_heart_intent).setOnClickListener(this);
        rootView.findViewById(R.id.healthy_blood_intent).setOnClickListener(this);
        rootView.findViewById(R.id.healthy_presentation_intent).setOnClickListener(this);
        // 大标题
        titleText = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleText.setText(getString(R.string.healthdy_title));
        // The calibrate and measure buttons share one listener. Both are gated in onClick on the
        // BLE link and offline sync state.
        calibrateButton = (Button) rootView.findViewById(R.id.btn_healthy_jiaozhun);
        calibrateButton.setOnClickListener(this);
        measureButton = (Button) rootView.findViewById(R.id.btn_healthy_measure);
        measureButton.setOnClickListener(this);

        // ///////////////////////HRV/////////////////////////////////////////////////////////////////
        thumbImage = (ImageView) rootView.findViewById(R.id.clocrview_thumb);
        thumbLayout = (LinearLayout) rootView.findViewById(R.id.clocrview_lin);
        detailedReportLayout = (LinearLayout) rootView.findViewById(R.id.detailed_report);
        // This row stays hidden until refreshViews finds all four HRV sub-indices positive.
        detailedReportLayout.setOnClickListener(this);

        heartText.setTypeface(FontUtils.getNumberTypeface(activity));
        systolicText.setTypeface(FontUtils.getNumberTypeface(activity));
        diastoleText.setTypeface(FontUtils.getNumberTypeface(activity));
        hrvValueText.setTypeface(FontUtils.getNumberTypeface(activity));

        rootView.findViewById(R.id.lin_health_hrv_index).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initViews() {
        dataStore = new WaitDialog(activity);
        // 获取登录用户的ID和用户名
        userId = PrefsUtil.getString(activity, "uid", "");
        userName = PrefsUtil.getString(activity, "username", "");
        // Fetches the data once per view creation. onResume redraws only from cached values and
        // does not refetch.
        loadHealthData();
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Calibration and measurement check two things in order: first the BLE connection, then
        // completion of the offline sync. Each failed check shows its own toast, so the
        // no-connection message takes priority.
        switch (v.getId()) {
        // 校准
        case R.id.btn_healthy_jiaozhun:
            if (BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                if (BleService.offLineWriteAllowed) {
                    startActivity(new Intent(activity, EcgJiaozhun.class));
                } else {
                    Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
            }
            break;
        // 测量
        case R.id.btn_healthy_measure:
            if (BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                if (BleService.offLineWriteAllowed) {
                    Intent intent = new Intent();
                    intent.setClass(activity, EcgMeasure.class);
                    // "health" tells EcgMeasure which kind of measurement this is. It is the only
                    // extra passed.
                    intent.putExtra("measure_type", "health");
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getString(R.string.synchronizing_offline_data), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.no_connection_notification), Toast.LENGTH_SHORT).show();
            }
            break;
        // 心率指数历史
        case R.id.healthy_heart_intent:
            Intent heart_intent = new Intent(activity, HeartHistoryActivity.class);
            heart_intent.putExtra(HEALTHY_UID, userId);
            startActivity(heart_intent);
            break;
        // 血压指数历史
        case R.id.healthy_blood_intent:
            Intent blood_intent = new Intent(activity, BloodHistoryActivity.class);
            blood_intent.putExtra(HEALTHY_UID, userId);
            startActivity(blood_intent);
            break;
        case R.id.healthy_presentation_intent:
            Intent presentationIntent = new Intent(activity, PresentationHistoryActivity.class);
            presentationIntent.putExtra(HEALTHY_UID, userId);
            startActivity(presentationIntent);
            break;
        // The report screen reads these values from the extras, not from the store, so it shows a
        // snapshot taken at click time.
        case R.id.detailed_report:
            {
                int health = healthStore.getHealthIndex();
                // iLoad holds the fatigue index and iIoad holds the load index. Keep them paired
                // with EXTRA_FATIGUE and EXTRA_LOAD as written below.
                int iLoad = healthStore.getFatigueIndex();
                int iIoad = healthStore.getLoadIndex();
                int iQuality = healthStore.getQualityIndex();
                int iHeart = healthStore.getHeartIndex();
                Intent intent = new Intent(activity, HrvIndexActivity.class);
                intent.putExtra(HrvIndexActivity.EXTRA_HEALTH, health);
                intent.putExtra(HrvIndexActivity.EXTRA_FATIGUE, iLoad);
                intent.putExtra(HrvIndexActivity.EXTRA_LOAD, iIoad);
                intent.putExtra(HrvIndexActivity.EXTRA_QUALITY, iQuality);
                intent.putExtra(HrvIndexActivity.EXTRA_HEART, iHeart);
                startActivity(intent);
                break;
            }
        }

    }

    // 加载健康数据
    @SuppressWarnings("serial")
    void loadHealthData() {
        // Request body: the envelope holds c and m, and its "data" is itself a JSON string, for
        // example {"c_uid":"42"}, not a nested object.
        Map<String, Object> map = new HashMap<String, Object>() {
            {
                put("c_uid", userId); // 用户id
            }
        };
        // 将用户提交的信息转为json格式
        JSONObject data = new JSONObject(map);
        // 提交信息为健康
        healthRequest = new JSONObject();
        try {
            healthRequest.put("c", "ctl000016");
            healthRequest.put("m", "getHealthData");
            healthRequest.put("data", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取健康数据  上传 = " + healthRequest.toString());
        // The response goes to HealthyDataListener, which receives this fragment as well as the
        // shared BaseRequest listeners.
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, healthRequest,
                new HealthyDataListener(this, activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    // 刷新视图
    void refreshViews() {

        heartText.setText(DataSnapshot.heart);
        systolicText.setText(DataSnapshot.systolic);
        diastoleText.setText(DataSnapshot.diastole);
        presentationText.setText(CodeUtils.getPresentationText(getActivity(), DataSnapshot.presentation));
        weight = PrefsUtil.getString(context, "weight", "");
        height = PrefsUtil.getString(context, "height", "");
        status = healthStore.getCalibrated();
        // ////////HRV
        if (Integer.valueOf(DataSnapshot.heart) > 0) {
            int health = healthStore.getHealthIndex();
            if (health > 0) {
                hrvValueText.setText(String.valueOf(health));
                // Band edges 0/70/90/100 match the advice bands in HrvIndexActivity.showReport.
                // Change both together.
                CodeUtils.setThumbPosition(thumbImage, thumbLayout, health, 0, 70, 90, 100);
            } else {
                // A stored 0 means "no index", because parseHealthData stores 0 for anything
                // outside 1..100.
                hrvValueText.setText(getString(R.string.sleep_gang));
            }

            int fatigue = healthStore.getFatigueIndex();
            int ioad = healthStore.getLoadIndex();
            int quality = healthStore.getQualityIndex();
            int cardiac = healthStore.getHeartIndex();

            // The report is offered only when every sub-index is valid, which is 1..100 after
            // parseHealthData.
            if (fatigue > 0 && ioad > 0 && quality > 0 && cardiac > 0) {
                detailedReportLayout.setVisibility(View.VISIBLE);
            } else {
                detailedReportLayout.setVisibility(View.GONE);
            }
        }
        // 测量按钮是否可用
        int id = healthStore.getCalibrated();
        if (id == 0) {
            measureButton.setEnabled(false);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color3));
            measureButton.setBackgroundResource(R.drawable.my_button5_bg_no_enable);
        } else {
            measureButton.setEnabled(true);
            measureButton.setTextColor(getResources().getColor(R.color.my_button5_color1));
            measureButton.setBackgroundResource(R.drawable.my_button5_selector);
        }
    }

    // 解析数据
    final void parseHealthData(JSONObject json) {
        VitalSigns report = VitalSigns.parseJson(json);
        // 解析失败时，已解析的值保留，其余为0
        int health_number = 0; // hrv 健康指数
        int fatigu_index = 0; // hrv 疲劳指数
        int load_index = 0; // hrv 负荷指数
        int body_index = 0; // hrv 体质指数
        int cardiac_function = 0; // hrv 心功能指数
        // hrv
        try {
            // Each field follows the same rule: a missing key or an empty string gives 0. The
            // string must be an integer, for example "85" gives 85.
            if (json.getJSONObject("data").getJSONObject("health_data").has("c_health_index")) {
                String c_health_index = json.getJSONObject("data").getJSONObject("health_data").getString("c_health_index");
                if (StringUtils.isEmpty(c_health_index)) {
                    health_number = 0;
                } else {
                    health_number = Integer.valueOf(c_health_index);
                }
            } else {
                health_number = 0;
            }
            if (json.getJSONObject("data").getJSONObject("health_data").has("c_fatigue_index")) {
                String c_fatigue_index = json.getJSONObject("data").getJSONObject("health_data").getString("c_fatigue_index");
                if (StringUtils.isEmpty(c_fatigue_index)) {
                    fatigu_index = 0;
                } else {
                    fatigu_index = Integer.valueOf(c_fatigue_index);
                }

            } else {
                fatigu_index = 0;
            }
            if (json.getJSONObject("data").getJSONObject("health_data").has("c_body_load")) {
                String c_body_load = json.getJSONObject("data").getJSONObject("health_data").getString("c_body_load");
                if (StringUtils.isEmpty(c_body_load)) {
                    load_index = 0;
                } else {
                    load_index = Integer.valueOf(c_body_load);
                }
            } else {
                load_index = 0;
            }
            if (json.getJSONObject("data").getJSONObject("health_data").has("c_body_quality")) {
                String c_body_quality = json.getJSONObject("data").getJSONObject("health_data").getString("c_body_quality");
                if (StringUtils.isEmpty(c_body_quality)) {
                    body_index = 0;
                } else {
                    body_index = Integer.valueOf(c_body_quality);
                }
            } else {
                body_index = 0;
            }
            if (json.getJSONObject("data").getJSONObject("health_data").has("c_cardiac_function")) {
                String c_cardiac_function = json.getJSONObject("data").getJSONObject("health_data").getString("c_cardiac_function");
                if (StringUtils.isEmpty(c_cardiac_function)) {
                    cardiac_function = 0;
                } else {
                    cardiac_function = Integer.valueOf(c_cardiac_function);
                }
            } else {
                System.out.println("获取健康数据 没有这个字段");
                cardiac_function = 0;
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        // 赋值
        System.out.println("获取健康数据 health_number = " + health_number);
        System.out.println("获取健康数据 fatigu_index = " + fatigu_index);
        System.out.println("获取健康数据 load_index = " + load_index);
        System.out.println("获取健康数据 body_index = " + body_index);
        System.out.println("获取健康数据 user_height = " + cardiac_function);
        // Only 1..100 is kept and anything else is stored as 0. For example, 0, -5 and 120 all
        // become 0, which the > 0 checks in refreshViews read as absent.
        if (health_number > 0 && health_number <= 100) {
            healthStore.setHealthIndex(health_number);
        } else {
            healthStore.setHealthIndex(0);
        }
        if (fatigu_index > 0 && fatigu_index <= 100) {
            healthStore.setFatigueIndex(fatigu_index);
        } else {
            healthStore.setFatigueIndex(0);
        }
        if (load_index > 0 && load_index <= 100) {
            healthStore.setLoadIndex(load_index);
        } else {
            healthStore.setLoadIndex(0);
        }
        if (body_index > 0 && body_index <= 100) {
            healthStore.setQualityIndex(body_index);
        } else {
            healthStore.setQualityIndex(0);
        }
        if (cardiac_function > 0 && cardiac_function <= 100) {
            healthStore.setHeartIndex(cardiac_function);
        } else {
            healthStore.setHeartIndex(0);
        }

        // 数据更新到界面
        if (report != null) {
            DataSnapshot.loadFrom(report);
            refreshViews();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // 刷新界面
        System.out.println("触发001");
        // Runs on every return to the tab, so results saved by the measure screen appear without a
        // new request.
        refreshViews();
        super.onResume();
    }

    // // ////////////////////////HRV/////////////////////////
    private ImageView thumbImage;// 滑块
    private TextView hrvValueText;// 健康冶数值
    private LinearLayout detailedReportLayout; // 详细报告
    private LinearLayout thumbLayout;
    private SettingsStore healthStore;
    private int status;

    private Context context;

    private void parseReport(JSONObject json) {
        VitalSigns.parseJson(json);
    }

}
