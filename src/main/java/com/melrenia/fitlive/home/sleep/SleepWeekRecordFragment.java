/*
 * Shows one week of sleep at a time: average nightly sleep, total awake time, average sleep heart
 * rate, the number of days that met the sleep target, and a Monday-to-Sunday bar chart in hours.
 * initViews asks the server for the current week, and the left and right buttons move weekOffset
 * and request earlier or later weeks. Each reply arrives through SleepWeekRecordResponseListener,
 * which hides loadingDialog and calls either onWeekDataResponse or showNoData. handleWeekData
 * fills the three seven-slot arrays from the reply and calls refreshViews, which draws the results
 * and then zeroes the arrays and counters for the next reply.
 */
package com.melrenia.fitlive.home.sleep;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.view.HeartMarkerView3;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 周睡眠数据的展示
 */
public class SleepWeekRecordFragment extends BaseFragment implements View.OnClickListener {

    protected static final String TAG = "SleepWeekRecordFragment";

    private LinearLayout noDataLayout;                                // 没有数据时显示的布局
    private TextView sleepTitleText;                                  // 睡眠标题
    private ImageButton leftButton;                                   // 左侧控制更改日期的按钮
    private ImageButton rightButton;                                  // 右侧控制更改日期的按钮
    private BarChart weekChart;                              // 显示图表的View
    private DecimalFormat formatter;
    private TextView noDataText;
    private TextView hourText, minText, stayUpHourText, stayUpMinText;  //  睡眠小时、分钟数和清醒时间
    private TextView dateText;
    private TextView averageHeartText;                                  // 平均心率
    private TextView targetCountText;                                   // 达到目标的天数

    private String uid;
    private String currentDate;                                       // 获取到当前系统的时间
    private String queryDate;                                         // 通过偏移量相加得到的时间
    private String registTime;                                        // 注册时间
    /**
     * Package-private so that the response listener can hide it; the button handlers create a new
     * dialog before each request.
     */
    WaitDialog loadingDialog;
    /**
     * 0 is the current week, -1 is last week, and so on; the right button never raises it above 0.
     */
    private int weekOffset = 0;                                       // 记录偏移的周数

    private JSONObject requestJson;
    /**
     * Today's day-of-week value, sent as the days parameter for the current week only; weeks
     * reached with the buttons send "7" instead.
     */
    private int dayCount = 0;                                         // 1-7的数字
    /**
     * Grows inside handleWeekData's loop and is set back to 0 by refreshViews after display, or by
     * the error path.
     */
    private int sleepTargetCount = 0;                                     // 完成目标的总天数
    private JSONArray weekData;                                        // 周数据的集合
    private String[] weekDays;                                        // 星期的名称

    /**
     * Indexed by DateUtils.getDayOfWeek(c_date) - 1, the same index that picks the weekDays label
     * in the chart; sleep values are whole minutes parsed from the reply, which is why the chart
     * divides by 60.
     */
    private float[] weekSleepTime = {0f, 0f, 0f, 0f, 0f, 0f, 0f};    // 每一天的睡眠时间计算总和
    private int[] weekHeartRate = {0, 0, 0, 0, 0, 0, 0};    // 每一天的睡眠心率
    private float[] weekStayUpTime = {0f, 0f, 0f, 0f, 0f, 0f, 0f};    // 每一天的清醒时间
    /**
     * Rebuilt by refreshViews on each reply and set back to 0 at its end, so totals never carry
     * over from one week to the next.
     */
    private float sumSleep = 0;                                       // 睡眠时间总数，用来判断无数据显示

    private SettingsStore sleepSettings;

    /**
     * Static entry point for SleepWeekRecordResponseListener, which cannot call the private
     * handleWeekData directly.
     */
    static void onWeekDataResponse(SleepWeekRecordFragment fragment, JSONObject jsonObject) {
        fragment.handleWeekData(jsonObject);
    }

    @Override
    public View createContentView() {
        // Only binds views and fonts; data loading starts in initViews.
        rootView = View.inflate(activity, R.layout.view_sleep_week, null);
        sleepSettings = new SettingsStore(activity);
        sleepTitleText = (TextView) rootView.findViewById(R.id.view_sleep_text);
        sleepTitleText.setText(getString(R.string.sleep_average_week));
        dateText = (TextView) rootView.findViewById(R.id.tv_sleep_week_date);
        hourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_hour);
        minText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_min);
        leftButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_right);
        weekChart = (BarChart) rootView.findViewById(R.id.week_sleep_chart);
        noDataText = (TextView) rootView.findViewById(R.id.tv_week_sleep_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_week_sleep_nodata);
        stayUpHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_hour);
        stayUpMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_min);
        averageHeartText = (TextView) rootView.findViewById(R.id.tv_week_sleep_average_heart);
        targetCountText = (TextView) rootView.findViewById(R.id.tv_week_sleep_target_count);
        hourText.setTypeface(FontUtils.getTypeface(activity));
        minText.setTypeface(FontUtils.getTypeface(activity));
        stayUpHourText.setTypeface(FontUtils.getTypeface(activity));
        stayUpMinText.setTypeface(FontUtils.getTypeface(activity));
        averageHeartText.setTypeface(FontUtils.getTypeface(activity));
        targetCountText.setTypeface(FontUtils.getTypeface(activity));
        // Both arrow buttons share onClick, which switches on the view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initViews() {
        uid = PrefsUtil.getString(activity, "uid", "");
        currentDate = DateUtils.getToday();

        formatter = new DecimalFormat("0.0");

        registTime = PrefsUtil.getString(activity, "registTime", "");
        // An empty stored registration time falls back to a fixed date. Otherwise only the text
        // before the first space is kept, which drops any time of day so that onClick can compare
        // it with query dates.
        if (StringUtils.isEmpty(registTime)) {
            registTime = "2016-05-01";
        } else {
            String[] splitTime = registTime.split(" ");
            registTime = splitTime[0];
        }

        weekDays = new String[]{getString(R.string.monday), getString(R.string.tuesday), getString(R.string.wednesday),
                getString(R.string.thursday), getString(R.string.friday), getString(R.string.saturday), getString(R.string.sunday),
        };

        // The response listener hides this dialog on both success and error.
        loadingDialog = new WaitDialog(activity);
        loadingDialog.show(getString(R.string.loading0));


        dateText.setText(R.string.this_week);

        try {
            // If getDayOfWeek throws, dayCount stays 0 and the request still goes out with days
            // "0".
            dayCount = DateUtils.getDayOfWeek(DateUtils.getToday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log("请求的天数为:", dayCount + "");
        requestWeekSleep(uid, currentDate, dayCount + "");

    }

    /**
     * @Description: 获取周数据的相关数据
     */
    private void requestWeekSleep(String uid, String currentDate, String dayCount) {
        // The body is JSON text built by concatenation and then parsed. It names the server
        // controller and method, and carries c_uid, c_date and days.
        String data = "{c:\"ctl000016\",m:\"getWeekSleepData\",data:{" + "c_uid:\"" + uid + "\",c_date:\"" + currentDate
                + "\",days:\"" + dayCount + "\"}}";
        try {
            requestJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply goes to a new listener that holds this fragment; TAG is passed as the request
        // tag.
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, requestJson,
                new SleepWeekRecordResponseListener(this, activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * @Description: 处理获取到的周数据信息
     */
    private void handleWeekData(JSONObject jsonObject) {
        try {
            // A missing key or a non-numeric value anywhere in the loop throws. The catch below
            // then clears every partial per-day value and the target count before showing the
            // no-data view.
            weekData = jsonObject.getJSONObject("data").getJSONArray("week_data");
            if (weekData.length() == 0) {
                showNoData();
            } else {
                for (int i = 0; i < weekData.length(); i++) {
                    LogUtils.log("睡眠周的每条数据为----------------", weekData.getJSONObject(i).getString("c_date"));
                    LogUtils.log("睡眠周的每条数据所在的位置为----------------", DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) + "");
                    String sleepTargetCha = weekData.getJSONObject(i).getString("c_sleep_total_time");
                    String sleeptiemTafget = weekData.getJSONObject(i).getString("c_sleep_target");
                    // A locally stored sleep target, when it is not empty, overrides the server's
                    // per-day c_sleep_target.
                    if (!sleepSettings.getSleepTarget().equals("")) {
                        sleeptiemTafget = sleepSettings.getSleepTarget();
                    }
                    if (!StringUtils.isEmptyOrZero(sleepTargetCha)) {
                        // Both values are compared as whole numbers, so a total of 480 against a
                        // target of 450 counts the day; an empty or zero total never counts.
                        if (Integer.parseInt(sleepTargetCha) >= Integer.parseInt(sleeptiemTafget)) {
                            sleepTargetCount++;
                        }
                    }
                    if (StringUtils.isEmptyOrZero(sleepTargetCha)) {
                        // Each record writes only its own weekday slot, so days missing from the
                        // reply keep the 0 from the last reset, and two records for the same
                        // weekday leave the later value.
                        weekSleepTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = 0;
                    } else {
                        weekSleepTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = Integer
                                .parseInt(weekData.getJSONObject(i).getString("c_sleep_total_time"));
                    }

                    // 睡眠心率数据
                    String sleepHeartRate = weekData.getJSONObject(i).getString("c_reserved_field_1");
                    if (StringUtils.isEmptyOrZero(sleepHeartRate)) {
                        weekHeartRate[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = 0;
                    } else {
                        weekHeartRate[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = Integer
                                .parseInt(weekData.getJSONObject(i).getString("c_reserved_field_1"));
                    }

                    //  清醒时间数据
                    String stayUpTime = weekData.getJSONObject(i).getString("c_stay_up_time");
                    // Awake time is treated as zero only when it is empty or exactly "0"; any
                    // other non-numeric text throws into the catch.
                    if (TextUtils.isEmpty(stayUpTime) || "0".equals(stayUpTime)) {
                        weekStayUpTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = 0;
                    } else {
                        weekStayUpTime[DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date")) - 1] = Integer
                                .parseInt(weekData.getJSONObject(i).getString("c_stay_up_time"));
                    }
                }

                LogUtils.log("柱状图的值为---------------", weekSleepTime[0] + "," + weekSleepTime[1] + "," + weekSleepTime[2] + "," + weekSleepTime[3]
                        + "," + weekSleepTime[4] + "," + weekSleepTime[5] + "," + weekSleepTime[6]);
                refreshViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting here keeps the partial values from one failed reply out of the next
            // refreshViews.
            sleepTargetCount = 0;
            for (int m = 0; m < weekSleepTime.length; m++) {
                weekSleepTime[m] = 0.0f;
                weekStayUpTime[m] = 0;
                weekHeartRate[m] = 0;
            }
            showNoData();
        }
    }

    /**
     * @Description: 刷新画面的信息
     */
    private void refreshViews() {
        // The sum over all seven days decides between showing the chart and showing the no-data
        // layout.
        for (int k = 0; k < weekSleepTime.length; k++) {
            sumSleep += weekSleepTime[k];
        }
        LogUtils.log("睡眠的时间总和为:", sumSleep + "");

        if (StringUtils.isEmptyOrZero(sumSleep + "")) {
            System.out.println("睡眠数据 某一周 sumSleep11 = " + sumSleep);
            weekChart.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            System.out.println("睡眠数据 某一周 sumSleep = " + sumSleep);
            // 显示睡眠数据图表
            weekChart.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // 周的天数只有7天
            BarData barData = buildChartData(7);
            setupChart(weekChart, barData);
        }

        System.out.println("睡眠数据 某一周 weekSleepTime.length = " + weekSleepTime.length);
        // 算睡眠时间的平均值
        float sumSport = 0;
        float afterCount = 0;
        // Only days with non-zero sleep are averaged: 420, 480 and five empty days give 900 / 2 =
        // 450 minutes, which is passed as "450" to getHourPart and getMinutePart.
        for (int m = 0; m < weekSleepTime.length; m++) {
            System.out.println("睡眠数据 某一周 weekSleepTime = " + weekSleepTime[m]);
            if (weekSleepTime[m] != 0 || weekSleepTime[m] != 0.0 || weekSleepTime[m] != 0.0) {

                afterCount++;
                sumSport += weekSleepTime[m];

            }
        }
        LogUtils.log("睡眠总时长为:", sumSport + "");
        LogUtils.log("有睡眠的天数:", afterCount + "");
        if (afterCount == 0) {
            System.out.println("睡眠数据 某一周11 sleepCount = " + afterCount);
            hourText.setText(R.string.sleep_gang);
            minText.setText(R.string.sleep_gang);
        } else {
            System.out.println("睡眠数据 某一周22 sleepCount = " + afterCount);
            float averaySleepMin = (float) sumSport / afterCount;
            System.out.println("睡眠数据 某一周33 averaySleepMin = " + averaySleepMin);
            // The cast drops the fraction, so 452.5 becomes 452 before it is split into hours and
            // minutes.
            hourText.setText(DateUtils.getHourPart((int) averaySleepMin + ""));
            minText.setText(DateUtils.getMinutePart((int) averaySleepMin + ""));
        }

        // 清醒时间数据的总和
        float stayupTotalTime = 0;
        // Awake time is shown as the total for the week, not as an average.
        for (int i = 0; i < weekStayUpTime.length; i++) {
            stayupTotalTime += weekStayUpTime[i];
        }
        System.out.println("睡眠数据 某一周 stayupTotalTime = " + stayupTotalTime);
        if (stayupTotalTime == 0 || stayupTotalTime == 0.0 || stayupTotalTime == 0.0) {
            stayUpHourText.setText(R.string.sleep_gang);
            stayUpMinText.setText(R.string.sleep_gang);
        } else {
            stayUpHourText.setText(DateUtils.getHourPart((int) stayupTotalTime + ""));
            stayUpMinText.setText(DateUtils.getMinutePart((int) stayupTotalTime + ""));
        }

        // 睡眠心率的平均值
        int sumHeart = 0;
        int heartCount = 0;
        // Heart rate is averaged only over days that have a reading, using integer division: 62,
        // 65 and 70 give 197 / 3 = 65.
        for (int i = 0; i < weekHeartRate.length; i++) {
            if (weekHeartRate[i] != 0) {
                heartCount++;
                sumHeart += weekHeartRate[i];
            }
        }
        int averageHeart = 0;
        if (heartCount != 0) {
            averageHeart = sumHeart / heartCount;
        }
        // An average of 0 can only mean no day had a reading, so the placeholder is shown instead.
        if (averageHeart == 0) {
            averageHeartText.setText(R.string.sleep_gang);
        } else {
            averageHeartText.setText(averageHeart + "");
        }

        targetCountText.setText(sleepTargetCount + "");
        // Clearing here matters because handleWeekData only ever increments sleepTargetCount and
        // fills only the weekdays present in each reply.
        sleepTargetCount = 0;
        // 恢复至原值，否则会影响数据叠加
        for (int m = 0; m < weekSleepTime.length; m++) {
            weekSleepTime[m] = 0.0f;
            weekStayUpTime[m] = 0;
            weekHeartRate[m] = 0;
        }
        sumSleep = 0;
    }

    /**
     * @Description: 创建显示图表的数据
     */
    private BarData buildChartData(int count) {
        // 横轴的文字
        ArrayList<String> xVals = new ArrayList<String>();
        // count must not exceed 7, the length of weekDays and of weekSleepTime.
        for (int k = 0; k < count; k++) {
            xVals.add(weekDays[k].toString());
        }

        // 柱状图的值，以小时为单位
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int k = 0; k < count; k++) {
            // Converts minutes to hours, so 450 becomes 7.5; the second BarEntry argument is the x
            // index that pairs the bar with label k.
            float barValue = (float) weekSleepTime[k] / 60;
            yVals.add(new BarEntry(barValue, k));
        }

        BarDataSet set = new BarDataSet(yVals, "");

        set.setColor(getResources().getColor(R.color.my_sleep_line_chart_color));
        // Half of each bar's slot is left as the gap between bars.
        set.setBarSpacePercent(50f);
        set.setDrawValues(false);
        set.setHighlightEnabled(false);

        ArrayList<BarDataSet> barSets = new ArrayList<BarDataSet>();
        barSets.add(set);

        BarData data = new BarData(xVals, barSets);
        return data;
    }

    /**
     * @Description: 显示图表的配置
     */
    private void setupChart(BarChart chart, BarData data) {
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

        chart.setBackgroundColor(Color.parseColor("#ffffff"));
        chart.setDrawBarShadow(false);
        // Scale factors of 1 leave the current zoom unchanged.
        chart.zoom(1, 1, 1, 1);
        chart.setData(data);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);
        Legend l = chart.getLegend();
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(6f);
        l.setTextColor(Color.GRAY);
        l.setEnabled(false);
        HeartMarkerView3 mv = new HeartMarkerView3(activity, R.layout.heart_markview_pop);
        chart.setMarkerView(mv);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        // Bars grow upward over 2500 ms.
        chart.animateY(2500);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sleep_week_left:
                // Steps back first, then computes the target date; the step is undone below if
                // that date is not accepted.
                weekOffset--;
                try {
                    // Days back = today's getDayOfWeek value d plus (-weekOffset - 1) * 7, so
                    // weekOffset -1 gives d and -2 gives d + 7.
                    queryDate = DateUtils
                            .getRequestDateDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday()) + (-weekOffset - 1) * 7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The earlier week is loaded only when DateUtils.isEarlier(registTime, queryDate)
                // holds; otherwise weekOffset is restored and a toast reports that there is no
                // earlier data.
                if (DateUtils.isEarlier(registTime, queryDate)) {
                    weekOffset++;
                    weekOffset--;
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.show(getString(R.string.loading0));
                    if (weekOffset == -1) {
                        dateText.setText(R.string.last_week);
                    } else {
                        try {
                            // The label order follows the locale: the week label comes before the
                            // notice text for Chinese and after it otherwise.
                            if (ServerUtils.isChinaLocale(activity)) {
                                dateText.setText(DateUtils
                                        .getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday())
                                                + (-weekOffset - 1) * 7)
                                        + getString(R.string.day_week_notice));
                            } else {
                                dateText.setText(getString(R.string.day_week_notice)
                                        + DateUtils
                                        .getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday())
                                                + (-weekOffset - 1) * 7));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        String time = DateUtils.getRequestDateDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday()) + (-weekOffset - 1) * 7);
                        // Past weeks request with days "7", unlike the current week, which sends
                        // today's day count.
                        requestWeekSleep(uid, time, "7");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    weekOffset++;
                    Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.btn_sleep_week_right:
                // At weekOffset 0 the current week is already shown, so moving forward is refused
                // with a toast.
                if (weekOffset == 0) {
                    Toast.makeText(activity, R.string.next_week_is_coming, Toast.LENGTH_SHORT).show();
                } else {
                    weekOffset++;
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.show(getString(R.string.loading0));
                    if (weekOffset == 0) {
                        dateText.setText(R.string.this_week);
                    } else if (weekOffset == -1) {

                        dateText.setText(R.string.last_week);
                    } else {
                        try {
                            if (ServerUtils.isChinaLocale(activity)) {
                                // -(weekOffset + 1) * 7 equals the left button's (-weekOffset - 1)
                                // * 7, so both buttons reach the same date for the same offset.
                                dateText.setText(DateUtils.getWeekLabelDaysAgo(DateUtils
                                        .getDayOfWeek(DateUtils.getToday())
                                        + -(weekOffset + 1) * 7)
                                        + getString(R.string.day_week_notice));
                            } else {
                                dateText.setText(getString(R.string.day_week_notice)
                                        + DateUtils
                                        .getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils
                                                .getToday())
                                                + -(weekOffset + 1)
                                                * 7));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        String time = DateUtils.getRequestDateDaysAgo(DateUtils
                                .getDayOfWeek(DateUtils.getToday())
                                + -(weekOffset + 1) * 7);
                        requestWeekSleep(uid, time, "7");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                break;

            default:
                break;
        }
    }

    /**
     * @Description: 空数据显示的画面
     */
    final void showNoData() {

        // Sets every figure to the placeholder and swaps the chart for the no-data layout. It is
        // called from both listener paths and from handleWeekData, and it leaves the per-day
        // arrays untouched.
        hourText.setText(R.string.sleep_gang);
        minText.setText(R.string.sleep_gang);
        weekChart.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);

        stayUpHourText.setText(R.string.sleep_gang);
        stayUpMinText.setText(R.string.sleep_gang);

        averageHeartText.setText(R.string.sleep_gang);
        targetCountText.setText(R.string.sleep_gang);
    }
}
