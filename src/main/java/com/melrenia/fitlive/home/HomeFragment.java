/*
 * Shows the home dashboard: today's steps, calories, distance, progress toward a step goal, a
 * 24-bar hourly step chart, sleep time and a heart value. Data arrives by two paths.
 * requestHomepage posts to the server, and HomepageCallback passes a successful reply to
 * parseHomepage. A band connected through BleService is asked to sync, and SyncReceiver redraws
 * from MovementStore when ACTION_DATA_SYNC_UPDATE is broadcast. Both paths end in updateHomeData,
 * updateSleepTime and updateHeartRate and stop the pull-to-refresh spinner. Separately,
 * requestFirmwareInfo posts a version query, and the update dialog from showUpdateDialog can start
 * an APK download through downloadApk.
 */
package com.melrenia.fitlive.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.health.MovementStore;
import com.melrenia.fitlive.home.exercise.ExerciseRecordActivity;
import com.melrenia.fitlive.home.heart.PoHeartRecoedActivity;
import com.melrenia.fitlive.home.sleep.SleepRecordActivity;
import com.melrenia.fitlive.download.FileDownloader;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.view.TargetCircleBar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener{

    private static final String TAG = "HomeFragment";
    private SwipeRefreshLayout refreshLayout;
    private TextView titleView;
    String userId;
    private String userName;

    private ArrayList<BarEntry> barEntries;
    BarChart barChart;

    private CardView heartCard;

    /**
     * Last request envelope sent by requestHomepage; it is rebuilt on every call.
     */
    private JSONObject homepageRequest;
    private JSONObject firmwareRequest;

    private SettingsStore userPrefs;

    /**
     * True between onResume and onPause; SyncReceiver reads it before acting on the DFU broadcast.
     */
    private boolean resumed = true;

    private String todaySteps;
    /**
     * Comma-separated hourly step counts that buildBarData reads by index, so it needs at least 24
     * entries.
     */
    private String barValues;
    private String todayCalories;
    private String todayDistance;
    private String targetSteps;
    private String sleepTotalTime;
    private String bandLinkStatus;

    private TextView stepText;
    private TextView distanceText;
    private TextView calorieText;
    private TextView percentText;
    private TextView heartRateText;
    private TextView sleepHourText;
    private TextView sleepMinuteText;
    private TextView distanceUnitText;
    /**
     * Device-side settings: PPG support, unit type and the saved sleep record.
     */
    private DeviceInfo settingsStore;
    private TargetCircleBar targetCircleBar;
    AppManager bandManager;

    WaitDialog loadingDialog;

    private LinearLayout dialogBackground;
    private TextView updateTitleText;
    private TextView updateMessageText;
    private Button cancelButton;
    private Button okButton;
    private Dialog updateDialog;
    private ProgressDialog progressDialog;

    String latestVersion;
    String downloadUrl;
    String updateMessage;
    String updateMessageNew;
    String forceUpdateFlag;
    private Display display;

    FileDownloader fileDownloader;
    Context context;

    public final int syncTypeOne = 1;
    public final int syncTypeTwo = 2;

    private JSONObject unusedJson;
    private String unusedString;

    SyncReceiver syncReceiver;
    LinearLayout.LayoutParams chartLayoutParams;

    private String sleepScore;
    private String steps24Hour;
    /**
     * Gates requestFirmwareInfo after each homepage reply and on a connected refresh.
     */
    boolean autoSyncEnabled = true;

    @Override
    public View createContentView() {
        // Every view lookup below depends on this layout, so it must be inflated first.
        rootView = View.inflate(activity, R.layout.fragment_home, null);
        context = getActivity();
        settingsStore = new DeviceInfo(context);
        userPrefs = new SettingsStore(context);
        bandManager = AppManager.getInstance();
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_home);

        chartLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        chartLayoutParams.setMargins(12,12,12,12);

        // The firmware prompt is built once here and reused; its buttons go to
        // BraceletManagerClickListener and EmptyClickListener.
        createFirmwareDialog();

        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        refreshLayout.setOnRefreshListener(this);
        barChart = (BarChart) rootView.findViewById(R.id.exercise_barchart);
        targetCircleBar = (TargetCircleBar)rootView.findViewById(R.id.circle_bome_target);
        stepText = (TextView) rootView.findViewById(R.id.tv_home_exercise_step);
        calorieText = (TextView)rootView.findViewById(R.id.tv_home_exercise_calory);
        distanceText = (TextView)rootView.findViewById(R.id.tv_home_exercise_distance);
        percentText = (TextView)rootView.findViewById(R.id.tv_home_exercise_percentage);
        calorieText.setTypeface(FontUtils.getTypeface(activity));
        distanceText.setTypeface(FontUtils.getTypeface(activity));

        // Clicks on the chart and root view reach onClick but match no case, so they do nothing.
        rootView.setOnClickListener(this);
        barChart.setOnClickListener(this);
        rootView.findViewById(R.id.exercise_module_layout).setOnClickListener(this);

        sleepHourText = (TextView)rootView.findViewById(R.id.tv_home_sleep_time_hour);
        distanceUnitText = (TextView)rootView.findViewById(R.id.tv_home_exercise_distance_unit);
        sleepMinuteText = (TextView)rootView.findViewById(R.id.tv_home_sleep_time_min);
        sleepHourText.setTypeface(FontUtils.getTypeface(activity));
        sleepMinuteText.setTypeface(FontUtils.getTypeface(activity));
        rootView.findViewById(R.id.sleep_module_layout).setOnClickListener(this);
        heartRateText = (TextView)rootView.findViewById(R.id.tv_home_heart);
        heartRateText.setTypeface(FontUtils.getTypeface(activity));
        rootView.findViewById(R.id.heart_module_layout).setOnClickListener(this);

        syncReceiver = new SyncReceiver();
        // Registered on the local broadcast manager, so only broadcasts sent inside this app reach
        // SyncReceiver. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(context).registerReceiver(syncReceiver, createActionFilter());

        titleView = (TextView) rootView.findViewById(R.id.public_main_head_title);
        titleView.setText(getString(R.string.title_sport));
        heartCard = (CardView)rootView.findViewById(R.id.cardview_heart_view);
        return rootView;
    }

    @Override
    public void initViews() {
        // An empty uid is still sent to the server as an empty string.
        userId = PrefsUtil.getString(activity,"uid","");
        userName = PrefsUtil.getString(activity,"username","");

        loadingDialog = new WaitDialog(activity);
        // The dialog is hidden by HomepageCallback on both success and error.
        loadingDialog.show(getString(R.string.loading0));

        requestHomepage(userId, DateUtils.getToday());

    }

    void updateHeartVisibility() {
        // A PPG support value of exactly 1 shows the heart card; any other value hides it.
        if(settingsStore.getPpgSupport() == 1) {
            System.out.println("是否支持PPG = TRUE");
            heartCard.setVisibility(View.VISIBLE);
        } else {
            heartCard.setVisibility(View.GONE);
            System.out.println("是否支持PPG = FALSE");
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Each module card opens its own record screen; other ids fall through with no action.
        switch (view.getId())
        {
            case R.id.exercise_module_layout:
                intent = new Intent(activity, ExerciseRecordActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.sleep_module_layout:
                intent = new Intent(activity, SleepRecordActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.heart_module_layout:
                intent = new Intent(activity, PoHeartRecoedActivity.class);
                activity.startActivity(intent);
                break;
        }

    }

    final void requestHomepage(String str1, String str2) {
        try {
            // Built with put() so that the values are escaped properly
            JSONObject data = new JSONObject();
            data.put("c_uid", String.valueOf(str1));
            data.put("c_date", String.valueOf(str2));
            // Envelope shape expected by the server: c names the controller, m the method, data
            // carries user id and date.
            homepageRequest = new JSONObject();
            homepageRequest.put("c", "ctl000016");
            homepageRequest.put("m", "getHomepageInfo");
            homepageRequest.put("data", data);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        System.out.println("主页信息 上传= " + homepageRequest.toString());
        // The reply is handled asynchronously by HomepageCallback, which calls parseHomepage only
        // when result is "1".
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, homepageRequest, new HomepageCallback(this, activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    void parseHomepage(JSONObject jsonObject) {
        try {
            // Every field is read before any view is touched, so a missing key throws and leaves
            // the whole screen unchanged.
            todaySteps = jsonObject.getJSONObject("data").getJSONObject("homepage_data").getString("c_step");
            System.out.println("接收到的值 = todaySteps = " + todaySteps);
            todayCalories = jsonObject.getJSONObject("data").getJSONObject("homepage_data").getString("c_calorie");
            todayDistance = jsonObject.getJSONObject("data").getJSONObject("homepage_data").getString("c_distance");
            sleepTotalTime = jsonObject.getJSONObject("data").getJSONObject("homepage_data").getString("c_sleep_total_time");
            sleepScore = jsonObject.getJSONObject("data").getJSONObject("homepage_data").getString("c_totalscore");
            steps24Hour = jsonObject.getJSONObject("data").getJSONObject("homepage_data").getString("c_step_24hour");
            bandLinkStatus = jsonObject.getJSONObject("data").getString("c_link_band");

            // Stores the server's band link status so that other screens can read it under
            // "hasConnectBracelet".
            PrefsUtil.putString(activity,"hasConnectBracelet",bandLinkStatus);


            // A missing or empty goal is replaced by 8000 and saved, so later reads and the
            // receiver path get the same default.
            if (userPrefs.getTargetSteps() == null || userPrefs.getTargetSteps().equals("")) {
                userPrefs.setTargetSteps("8000");
            }

            targetSteps = userPrefs.getTargetSteps();


            updateHomeData(todaySteps,todayCalories, todayDistance,targetSteps, steps24Hour);
            updateSleepTime(sleepTotalTime);
            updateHeartRate(sleepScore, bandLinkStatus);


        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

    }

    @Override
    public void onRefresh() {
        // Connected: ask the band to sync and let SyncReceiver stop the spinner when data arrives.
        // Not connected: fall back to the server, and HomepageCallback stops the spinner.
        if(bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
            System.out.println("蓝牙数据解析 = 连接了");
            System.out.println("同步时间 A 运动 下拉");

            boolean isSend = bleService.sendScreenSaverRequest();
            // If the request cannot be sent, no sync broadcast will come, so the spinner is
            // stopped here.
            if(!isSend) {
                stopRefreshing();
            }

            if(autoSyncEnabled) {
                requestFirmwareInfo();
            }

        } else {
            System.out.println("蓝牙数据解析 = 没连接");
            requestHomepage(userId, DateUtils.getToday());
        }


    }


    /**
     * Safe to call at any time; it does nothing when the layout is missing or not refreshing.
     */
    final void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    final void requestFirmwareInfo() {
        // org.json accepts this unquoted-key text, so the literal parses into the firmware query
        // with model "2".
        String str = "{c:\"ctl000001\",m:\"giosv\",data:{model:\"2\"}}".trim();

        try {
            firmwareRequest = new JSONObject(str);
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }

        // The reply goes to VersionCheckRequest rather than back to this class directly.
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, firmwareRequest, new VersionCheckRequest(this, activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    final void startSyncThread() {
        Thread thread = new AppInitThread(this);
        thread.start();
    }

    Handler syncHandler = new HomeMessageHandler(this);

    private void bindBleService() {
        // Binding is skipped while a service reference is held, so repeated resumes do not bind
        // again.
        if(bleService == null) {
            Intent intent = new Intent(activity, BleService.class);
            activity.bindService(intent, bleConnection, activity.BIND_AUTO_CREATE);
            LogUtils.log("开启首页蓝牙服务", "开启成功");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        bindBleService();


        // Set before syncWakeUp so that a sync broadcast arriving right away sees the fragment as
        // resumed.
        resumed = true;
        updateHeartVisibility();
        // HomeActivity.resumed is a one-shot flag. When it is set, it is cleared and this resume
        // skips the wake-up sync. Later resumes call syncWakeUp.
        if(HomeActivity.resumed) {
            HomeActivity.resumed = false;
        } else {
            syncWakeUp();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        // A refresh left running while paused would keep spinning, because the broadcast that
        // stops it might not arrive.
        stopRefreshing();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
        // Pairs with the registration in createContentView.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(syncReceiver);

        if(bleService != null) {
            // Unbinds only when a service reference is held, matching the guard in bindBleService.
            activity.unbindService(bleConnection);
            LogUtils.log("销毁首页蓝牙服务", "销毁成功");
        }

    }

    public void syncWakeUp() {
        // Sends the band sync request only when connected. Unlike onRefresh, it ignores whether
        // the send succeeded.
        if(bleService != null && BleService.getConnectionState() == BleService.STATE_CONNECTED) {
            System.out.println("同步时间 A = 运动 唤醒");
             bleService.sendScreenSaverRequest();
        }
    }


    final void showUpdateDialog() {

        View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.update_dialog, null);
        this.display = ((WindowManager)this.activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        this.dialogBackground = (LinearLayout)dialogView.findViewById(R.id.update_dialog_bg);
        this.updateTitleText = (TextView)dialogView.findViewById(R.id.tv_update_title);
        this.updateMessageText = (TextView)dialogView.findViewById(R.id.tv_updata_msg);
        this.cancelButton = (Button)dialogView.findViewById(R.id.btn_update_cancle);
        this.okButton = (Button)dialogView.findViewById(R.id.btn_updata_ok);
        this.updateDialog = new Dialog(this.activity, R.style.AlertDialogStyle);
        this.updateDialog.setContentView(dialogView);
        this.updateDialog.setCanceledOnTouchOutside(false);
        // The dialog takes 85% of the screen width; on a 1080 px wide display that is (int)(1080 *
        // 0.85) = 918 px.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)((double)this.display.getWidth() * 0.85D), FrameLayout.LayoutParams.WRAP_CONTENT);
        this.dialogBackground.setLayoutParams(layoutParams);
        this.updateTitleText.setText(this.getString(R.string.version_title) + this.latestVersion);
        // China-locale users see updateMessageNew; everyone else sees updateMessage.
        if(ServerUtils.isChinaLocale(this.activity)) {
            this.updateMessageText.setText(this.updateMessageNew);
        } else {
            this.updateMessageText.setText(this.updateMessage);
        }

        this.cancelButton.setText(R.string.dialog_no);
        this.okButton.setText(R.string.dialog_yes);
        this.cancelButton.setOnClickListener(new HomeFragment.UpdateClickListener());
        this.okButton.setOnClickListener(new HomeFragment.UpdateClickListener());
        this.updateDialog.show();
        // The key listener is attached after show; it receives key presses such as Back while the
        // dialog is open.
        this.updateDialog.setOnKeyListener(new ForceUpdateKeyListener(this));
    }

    final class UpdateClickListener implements View.OnClickListener {
        UpdateClickListener() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch(id) {
                case R.id.btn_update_cancle:
                    // When forceUpdateFlag is "1", declining the update exits the app through
                    // AppManager instead of closing the dialog.
                    if("1".equals(HomeFragment.this.forceUpdateFlag)) {
                        HomeFragment.this.bandManager.exit();
                    } else {
                        HomeFragment.this.updateDialog.dismiss();
                    }
                    break;
                case R.id.btn_updata_ok:
                    HomeFragment.this.updateDialog.dismiss();
                    // "mounted" is the value of Environment.MEDIA_MOUNTED, so the download starts
                    // only when external storage is writable. Otherwise a toast is shown.
                    if(Environment.getExternalStorageState().equals("mounted")) {
                        HomeFragment.this.downloadApk(HomeFragment.this.downloadUrl);
                    } else {
                        Toast.makeText(HomeFragment.this.activity, R.string.sd_card, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Any other id also exits the app.
                default:
                    HomeFragment.this.bandManager.exit();
            }

        }
    }


    void downloadApk(String url) {
        // The dialog cannot be cancelled, so it stays up until the downloader, which gets both the
        // dialog and syncHandler, moves it on.
        progressDialog = new ProgressDialog(this.activity,3);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_updatadialog));
        progressDialog.setTitle(getString(R.string.download_title));
        progressDialog.setMessage(getString(R.string.loading0));
        progressDialog.setCancelable(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        fileDownloader.download(url,progressDialog,syncHandler);
    }

    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    void createFirmwareDialog() {
        alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setTitle(getString(R.string.firmware_update_prompt))
                .setMessage(getString(R.string.firmware_message))
                .setPositiveButton(getString(R.string.go_upgrade), new BraceletManagerClickListener(this))
                .setNegativeButton(getString(R.string.dialog_no), new EmptyClickListener(this));

        alertDialog = alertBuilder.create();
    }

    /**
     * Only these six actions reach SyncReceiver. Of them, only the sync-update and DFU actions
     * have any handling.
     */
    private IntentFilter createActionFilter() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.melrenia.myapp.ACTION_GATT_CONNECTED");
        intentfilter.addAction("com.melrenia.myapp.ACTION_GATT_DISCONNECTED");
        intentfilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED");
        intentfilter.addAction("com.melrenia.myapp.ACTION_DATA_AVAILABLE");
        intentfilter.addAction("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE");
        intentfilter.addAction("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU");
        return intentfilter;
    }

    class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.melrenia.myapp.ACTION_GATT_CONNECTED".equals(action)) {

            } else if("com.melrenia.myapp.ACTION_GATT_DISCONNECTED".equals(action)) {

            } else if("com.melrenia.myapp.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

            } else if("com.melrenia.myapp.ACTION_DATA_SYNC_UPDATE".equals(action)) {
                // Sleep time from the band sync; when it is empty or "0", the code falls back to
                // the saved sleep record below.
                String tmpSleepTotalTime = MovementStore.getSleepTotalTime();
                // The saved record has the form date;value and must be at least 8 characters. Its
                // value is used only when the date part equals DateUtils.getToday(). A record from
                // an earlier day is ignored and sleep shows as zero.
                if ((tmpSleepTotalTime == null || tmpSleepTotalTime.equals("") || tmpSleepTotalTime.equals("0"))
                        && settingsStore.getSleepRecord() != null && !settingsStore.getSleepRecord().equals("") && !settingsStore.getSleepRecord().equals("0")
                        && settingsStore.getSleepRecord().length() >= 8) {
                    String[] totalTimeArray = settingsStore.getSleepRecord().split(";");

                    if (totalTimeArray.length == 2) {
                        String oldDate = totalTimeArray[0]; //老睡眠日期
                        if (oldDate.equals(DateUtils.getToday())) {
                            tmpSleepTotalTime = totalTimeArray[1];
                        }
                    }
                }



                // Redraws from MovementStore with the stored goal. ReservedField4 supplies the 24
                // hourly step counts for the chart.
                updateHomeData(

                        MovementStore.getStep(),
                        MovementStore.getCalorie(),
                        MovementStore.getDistance(),
                        userPrefs.getTargetSteps(),
                        MovementStore.getReservedField4());

                updateSleepTime(tmpSleepTotalTime);


                // The band path passes "1" as the link status, since data only arrives here from a
                // connected band.
                updateHeartRate(MovementStore.getTotalScore(), "1");


                // This is what ends a refresh started while connected in onRefresh.
                stopRefreshing();

            } else if("com.melrenia.myapp.ACTION_DATA_AVAILABLE".equals(action)) {


            } else if ("com.melrenia.myapp.ACTION_GATT_SERVICES_DFU".equals(action)) {
                System.out.println("固件升级 08 收到 运动 =  device_type = " + BleService.deviceType);
                System.out.println("固件升级 08 收到 运动 =  device_version = " + BleService.deviceVersion);

                // Acts only while the fragment is resumed and the band reports a device type of at
                // least 1.
                if(resumed && BleService.deviceType >= 1) {
                    int deviceVersion = BleService.deviceVersion;
                }

            }
        }
    }

    /**
     * 首页字段刷新
     * @param steps 步数
     * @param calories 卡路里
     * @param distance 距离
     * @param targetStep 需要的目标步数
     * */
    public void updateHomeData(String steps, String calories, String distance, String targetStep, String hourlySteps) {
        // Nothing is redrawn unless steps, calories, distance and hourly steps are all non-empty.
        // An empty field leaves the previous values on screen.
        if((steps != null && !steps.equals("")) && (calories != null && !calories.equals("")) && (distance != null && !distance.equals("")) && (hourlySteps != null && !hourlySteps.equals(""))) {
            int percent = 0;
            // Distance may use a comma as the decimal mark, for example "1,5" becomes "1.5", so
            // that Float.valueOf can parse it.
            String normalizedDistance = distance.replace(",", ".");
            String distanceValue;

            // Unit type 1 shows the value as sent with the metric label. Any other type divides by
            // 1.61 for miles. For example, 3.22 plus the 0.005 offset is 3.225, and 3.225 / 1.61 ≈
            // 2.003, shown as 2.00.
            if(settingsStore.getUnitType() == 1) {
                this.distanceUnitText.setText(this.context.getString(R.string.sport_distance_unit));
                distanceValue = ServerUtils.formatFloat(2, Float.valueOf(normalizedDistance).floatValue() + 0.005F);
            } else {
                this.distanceUnitText.setText(this.context.getString(R.string.unit_mi));
                distanceValue = ServerUtils.formatFloat(2, (Float.valueOf(normalizedDistance).floatValue() + 0.005F) / 1.61F);
            }

            // formatFloat output may again contain a locale comma, so it is normalised before
            // display.
            distanceValue = distanceValue.replace(",", ".");
            // Resetting to 24 zeros means an all-zero hourly string is treated as "no data", and
            // the chart is not rebuilt for it.
            this.barValues = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";

            LogUtils.log("传递的值为：", hourlySteps);
            if(!StringUtils.isEmpty(hourlySteps) && !this.barValues.equals(hourlySteps)) {
                this.barValues = hourlySteps;
                BarData barData = this.buildBarData(24);
                this.setupBarChart(this.barChart, barData);
            }


            LogUtils.log("传递的值为：", steps);

            targetCircleBar.setVisibility(View.VISIBLE);
            String maxSteps;
            // The circle maximum is taken from AppConfig when no goal is given. Otherwise the goal
            // is clamped to AppConfig.ecgRangeMin..ecgRangeMax, and values inside the range are
            // rounded down to a whole thousand (8750 / 1000 * 1000 = 8000).
            if (TextUtils.isEmpty(targetStep)) {
                maxSteps = String.valueOf(AppConfig.ecgRangeSpan);
            } else {
                if (Integer.parseInt(targetStep) < AppConfig.ecgRangeMin) {
                    maxSteps = String.valueOf(AppConfig.ecgRangeMin);
                } else if (Integer.parseInt(targetStep) > AppConfig.ecgRangeMax) {
                    maxSteps = String.valueOf(AppConfig.ecgRangeMax);
                } else {
                    maxSteps = Integer.parseInt(targetStep) / 1000 * 1000 + "";
                }
            }
            targetCircleBar.setMaxstepnumber(Integer.parseInt(maxSteps));
            // Steps must be an integer string here; a non-numeric value throws
            // NumberFormatException out of this method.
            targetCircleBar.setCurrentStep(Integer.parseInt(steps), 1000);

            if(steps == null || steps.equals("") || steps.equals("0")) {
                userPrefs.setTodayStep(0);
            } else {
                userPrefs.setTodayStep(Integer.valueOf(steps).intValue());
            }

            stepText.setText(steps);
            calorieText.setText(calories);
            distanceText.setText(distanceValue);

            // Integer percent against the clamped maximum, not the raw goal. For example, 4321 *
            // 100 / 8000 = 54. It can exceed 100 once the goal is passed.
            percent = Integer.parseInt(steps) * 100 / Integer.parseInt(maxSteps);
            percentText.setText(String.valueOf(percent));
        }

    }

    /**
     * 睡眠刷新
     * */
    public void updateSleepTime(String sleepTime) {
        // Missing sleep time shows the hour and minute parts of "0", so the fields never keep
        // stale text.
        if(sleepTime != null && !StringUtils.isEmpty(sleepTime)) {
            this.sleepHourText.setText(DateUtils.getHourPart(sleepTime));
            this.sleepMinuteText.setText(DateUtils.getMinutePart(sleepTime));
        } else {
            this.sleepHourText.setText(DateUtils.getHourPart("0"));
            this.sleepMinuteText.setText(DateUtils.getMinutePart("0"));
        }

    }
    /**
     * 心率刷新
     * */
    public void updateHeartRate(String values, String status) {
        System.out.println("刷新心率 = status = " + status);
        // Values is a comma-separated series. Non-empty input updates bandLinkStatus; null or
        // empty input only sets the text to "0".
        if(values != null && !StringUtils.isEmpty(values)) {
            this.bandLinkStatus = status;
            String[] valueArray = values.split(",");
            if(StringUtils.isEmpty(values)) {
                return;
            } else {
                // Show the most recent non-zero value
                for(int index = valueArray.length - 1; index >= 0; --index) {
                    if(!"0".equals(valueArray[index])) {
                        this.heartRateText.setText(valueArray[index]);
                        break;
                    }
                }

                return;
            }
        } else {
            this.heartRateText.setText("0");
        }
    }

    /**
     * X labels run from "1" to barCount, and entry i holds the i-th value of barValues. barValues
     * is split again on every pass, so fewer than barCount values throws
     * ArrayIndexOutOfBoundsException.
     */
    private BarData buildBarData(int barCount) {
        ArrayList xValues = new ArrayList();
        for (int i = 0; i < barCount; i++) {
            xValues.add("" + (i + 1));
        }
        barEntries = new ArrayList<>();
        for (int i = 0; i < barCount; i++) {
            float value = Float.parseFloat(barValues.split(",")[i]);
            barEntries.add(new BarEntry(value, i));
        }
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setBarSpacePercent(50f);
        barDataSet.setColor(Color.parseColor("#FFFFFF"));
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setValueTextColor(Color.parseColor("#ffffff"));
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData barData = new BarData(xValues, dataSets);
        return barData;
    }
    /**
     * Configures a bare chart with no axes, grid, legend, labels or zoom. Dragging stays enabled,
     * and the bars animate upward over 2.5 seconds.
     */
    private void setupBarChart(BarChart chart, BarData barData) {
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);

        chart.setBackgroundColor(Color.TRANSPARENT);

        chart.setDrawBarShadow(false);
        chart.zoom(1F, 1F, 1F, 1F);
        chart.setData(barData);
        XAxis xAxis = chart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setAxisLineColor(0);
        xAxis.setAxisLineWidth(1.f);
        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(6f);
        legend.setTextColor(Color.BLACK);
        legend.setEnabled(false);
        chart.getAxisLeft().setDrawGridLines(false);

        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setDrawGridLines(false);

        chart.getAxisLeft().setEnabled(false);

        chart.getAxisRight().setEnabled(false);

        chart.animateY(2500);
    }


    BleService bleService;

    /**
     * Handed to bindService in bindBleService and unbindService in onDestroy, so both calls must
     * use this same instance.
     */
    private final ServiceConnection bleConnection = new BraceletServiceConnection (this);
}
