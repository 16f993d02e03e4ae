/*
 * Shows one day's heart-rate readings fetched from the server as summary numbers and a bar chart,
 * starting on today. The arrow buttons step the day through dayOffset and the calendar dialog
 * picks a day directly; each path sets selectedDate and dateText and then calls loadHeartData.
 * loadHeartData posts a request whose listener is handed this activity, and showHeartData turns a
 * response into text values and chart bars, falling back to showNoData when no usable readings
 * exist. The fields dayOffset, selectedDate, registTime, totalScore and heartList are shared by
 * these steps. initViews must run before initData because initData writes to views.
 */
package com.melrenia.fitlive.home.heart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.view.HeartMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header and arrow buttons and as the calendar's date and
 * month listener, so every user action arrives through the callbacks below.
 */
public class OldHeartRecoedActivity extends Activity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    protected static final String TAG = "OldHeartRecoedActivity";
    private Context context;
    private Intent intent;

    private TextView titleText;
    private TextView dateText;

    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton calendarButton;

    private TextView recentHeartText;//最近心率
    private TextView aveHeartText;//平均心率（睡眠）
    private TextView topHeartText;//最高心率
    private TextView lowHeartText;//最低心率
    private TextView stayupAveHeartText;//平均心率（全天）
    /**
     * The *Last* text views repeat the main values in the alternate layout that
     * showLastRecordLayout reveals; showHeartData and showNoData write both sets together.
     */
    private TextView aveHeartLastText;
    private TextView stayupAveHeartLastText;
    private TextView topHeartLastText;
    private TextView lowHeartLastText;
    private TextView recentHeartInfoText;
    private BarChart heartChart;//心率图表
    private LinearLayout noDataLayout;
    private RelativeLayout recentHeartLayout;
    private RelativeLayout chartIconLayout;
    private View recordTwoView;
    private View recordThreeView;
    private LinearLayout todayLayout;
    private LinearLayout lastTopLayout;
    private LinearLayout lastBottomLayout;

    /**
     * Zero means today and negative values are past days; the right arrow refuses to go above
     * zero, and the left arrow stops when the date at this offset equals registTime.
     */
    private int dayOffset = 0;// 与当前相差的天数

    /**
     * Holds the day_data.havedata string from the last response; only the exact value "no"
     * switches to the empty view.
     */
    private String haveData;

    private String uid;
    private String selectedDate;
    /**
     * Date part only, after initData strips any time after a space; used as the left-arrow limit
     * and the calendar's minimum date.
     */
    private String registTime;
    /**
     * Comma-separated readings for the shown day, kept as a field because buildBarData splits it
     * again to build the bars.
     */
    private String totalScore = "";
    private String sleepAvgHeart;
    private  JSONObject response;
    /**
     * Non-zero readings of the current response; showHeartData fills it and clears it at the end
     * so readings of different days do not pile up.
     */
    private List<String> heartList = new ArrayList<String>();

    //自定义Dialog用到的成员变量
    private Dialog calendarDialog;
    private RelativeLayout calendarContainer;
    private MaterialCalendarView calendarView;
    /**
     * Pattern yyyy-MM-dd used to parse selectedDate and registTime for the calendar and to format
     * the calendar's selection back into request dates.
     */
    SimpleDateFormat dateFormat;
    private AppManager appManager;


    /**
     * Sums of readings that showHeartData resets, accumulates and then divides in place by the
     * matching count, so after a load they hold averages.
     */
    int dailyAverage = 0;
    int sleepAverage = 0;

    int heartCount = 0;
    int sleepCount = 0;
     /**
      * Replaced by a new WaitDialog before every load started from this class.
      */
     WaitDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with AppManager so the back button can finish this activity through the same
        // manager, then builds views before loading today's data.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_recoed);
        appManager=AppManager.getInstance();
        appManager.addActivity(this);
        context = this;
        intent = new Intent();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        initViews();
        initData();
    }

    /**
     * Looks up every view once and stores it in fields; later methods assume these fields are set.
     */
    private void initViews() {
        titleText = (TextView) this.findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.heart));
        findViewById(R.id.public_head_back).setOnClickListener(this);

        dateText = (TextView) this.findViewById(R.id.tv_heart_day_date);
        leftButton = (ImageButton) this.findViewById(R.id.btn_heart_day_left);
        rightButton = (ImageButton) this.findViewById(R.id.btn_heart_day_right);
        calendarButton = (ImageButton) this.findViewById(R.id.btn_heart_day_calender);

        recentHeartText = (TextView) this.findViewById(R.id.tv_heart_record_day_recent_heart);
        aveHeartText = (TextView) this.findViewById(R.id.tv_day_heart_record_ave_heart);
        topHeartText = (TextView) this.findViewById(R.id.tv_day_heart_record_top_heart);
        lowHeartText = (TextView) this.findViewById(R.id.tv_day_heart_record_low_heart);
        stayupAveHeartText = (TextView) this.findViewById(R.id.tv_day_heart_record_stayup_ave_heart);
        aveHeartLastText = (TextView) this.findViewById(R.id.tv_day_heart_record_ave_heart_last);
        stayupAveHeartLastText = (TextView) this.findViewById(R.id.tv_day_heart_record_stayup_ave_heart_last);
        topHeartLastText = (TextView) this.findViewById(R.id.tv_day_heart_record_top_heart_last);
        lowHeartLastText = (TextView) this.findViewById(R.id.tv_day_heart_record_low_heart_last);
        recentHeartInfoText = (TextView) this.findViewById(R.id.tv_heart_record_day_recent_heart_info);
        heartChart = (BarChart) this.findViewById(R.id.heart_record_barchart);
        noDataLayout = (LinearLayout) this.findViewById(R.id.lin_heart_record_nodata);
        // All numeric text views share the typeface from FontUtils so the figures look alike.
        recentHeartText.setTypeface(FontUtils.getTypeface(context));
        aveHeartText.setTypeface(FontUtils.getTypeface(context));
        topHeartText.setTypeface(FontUtils.getTypeface(context));
        lowHeartText.setTypeface(FontUtils.getTypeface(context));
        stayupAveHeartText.setTypeface(FontUtils.getTypeface(context));
        aveHeartLastText.setTypeface(FontUtils.getTypeface(context));
        stayupAveHeartLastText.setTypeface(FontUtils.getTypeface(context));
        topHeartLastText.setTypeface(FontUtils.getTypeface(context));
        lowHeartLastText.setTypeface(FontUtils.getTypeface(context));

        recentHeartLayout = (RelativeLayout) this.findViewById(R.id.rl_heart_record_day_recent_heart);
        chartIconLayout = (RelativeLayout) this.findViewById(R.id.rl_heart_chart_icon);
        recordTwoView = this.findViewById(R.id.view_heart_record_two);
        recordThreeView = this.findViewById(R.id.view_heart_record_three);
        todayLayout = (LinearLayout) this.findViewById(R.id.ll_heart_recoed_today);
        lastTopLayout = (LinearLayout) this.findViewById(R.id.ll_heart_recoed_last_top);
        lastBottomLayout = (LinearLayout) this.findViewById(R.id.ll_heart_recoed_last_bottom);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Dispatches by view id; the rl_calendarview case only fires while a calendar dialog
        // exists, since showCalendarDialog attaches this listener to it.
        switch (arg0.getId()) {
            case R.id.public_head_back://返回键
                appManager.finishActivity(this);
                break;

            case R.id.btn_heart_day_left://向前一天
                // Going back is refused when the current date already equals registTime; otherwise
                // dayOffset drops by one, e.g. from 0 to -1, and that day's data is requested.
                if ((DateUtils.getDateByOffset(dayOffset)).equals(registTime)) {
                    Toast.makeText(context, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.show( getString(R.string.loading0));
                    dayOffset--;
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    loadHeartData(uid, DateUtils.getDateByOffset(dayOffset));
                }
                // Runs whether or not the day changed, switching the screen to the past-day
                // layout.
                showLastRecordLayout();
                break;

            case R.id.btn_heart_day_right://向后一天
                // At offset 0 the next day would be in the future, so a toast is shown and the
                // method returns without loading.
                if (dayOffset == 0) {
                    Toast.makeText(context, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Leaving -1 means the step lands on today, so onBackToToday runs before the
                    // offset is raised.
                    if (dayOffset == -1) {
                        onBackToToday();
                    }
                    dayOffset++;
                    // The offset is raised first so the date text and the request both use the new
                    // day.
                    loadingDialog = new WaitDialog(context);
                    loadingDialog.show( getString(R.string.loading0));
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    loadHeartData(uid, DateUtils.getDateByOffset(dayOffset));
                }
                break;

            case R.id.btn_heart_day_calender:
                showCalendarDialog();
                break;

            // The dialog's outer container; tapping it closes the calendar without changing the
            // date.
            case R.id.rl_calendarview:
                calendarDialog.dismiss();
                break;

            default:
                break;

        }
    }

    private void initData() {
        // Starts on today; uid and registTime come from preferences with an empty default.
        dateText.setText(DateUtils.getToday());
        uid = PrefsUtil.getString(context, "uid", "");
        selectedDate = DateUtils.getToday();
        registTime = PrefsUtil.getString(context, "registTime", "");
        // With no stored registration time a fixed fallback date becomes the lower limit;
        // otherwise only the text before the first space is kept, e.g. "2017-03-02 10:15:00"
        // becomes "2017-03-02".
        if (StringUtils.isEmpty(registTime)) {
            registTime = "2016-05-01";
        } else {
            String[] date = registTime.split(" ");
            registTime = date[0];
        }
        loadingDialog = new WaitDialog(context);
        loadingDialog.show(getString(R.string.loading0));
        loadHeartData(uid, selectedDate);
    }


    /**
     * Builds the request as text with keys c, m and data.c_uid / data.c_date; org.json's lenient
     * parser accepts the unquoted keys, and uid and date are inserted as raw text between quotes.
     */
    private void loadHeartData(String uid, String date) {
        try {
            String json="{c:\"ctl000016\",m:\"getDayHeartData\",data:{c_uid:\""+uid+"\",c_date:\""+date+"\"}}";
             response = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts to the server URL tagged with TAG; the listener receives this activity so it can
        // call back into the display methods.
        HttpClient.post(context, ServerUtils.SERVER_URL, OldHeartRecoedActivity.TAG, response, new  OldHeartRecordListener(OldHeartRecoedActivity.this,context, BaseRequest.listener,BaseRequest.errorListener));

    }

    /**
     * 显示数据 ，主要是针对有心率数据时 展示心率具体数据
     */
    void showHeartData(JSONObject obj) {
        // Reads data.day_data from the response; a missing key throws JSONException, which is
        // printed and leaves the screen as it was.
        System.out.println("后台下载下来的心率是完整 = " + obj.toString());
        try {

            haveData = obj.getJSONObject("data").getJSONObject("day_data").getString("havedata");
            // Only "no" means no record; any other value goes on to read the reading list and
            // sleep average.
            if("no".equals(haveData)) {
                showNoData();//显示没有数据时的界面
            } else {
                totalScore = obj.getJSONObject("data").getJSONObject("day_data").getString("c_totalscore");
                sleepAvgHeart = obj.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_avg_heart");
                LogUtils.log("心率数组为：", totalScore);
                System.out.println("后台下载下来的心率是 = " + totalScore);
                // A blank reading string is treated the same as "no".
                if (StringUtils.isBlank(totalScore)) {
                    showNoData();
                } else {
                    // Zeros count as empty slots and are left out of the statistics, e.g.
                    // "0,62,0,70" gives heartList [62, 70].
                    String[] totalScores = totalScore.split(",");
                    //取出不为0的数据集合
                    for (int i = 0; i < totalScores.length; i++) {
                        if (!"0".equals(totalScores[i])) {
                            heartList.add(totalScores[i]);
                        }
                    }
                    // Leaving here when nothing remains avoids heartList.get(0) on an empty list
                    // below.
                    if (heartList.size() == 0) {//没有有效的心率数据
                        showNoData();
                        return;
                    }
                    // Maximum and minimum start at the first non-zero reading so any later value
                    // can replace them.
                    int maxHeart = Integer.parseInt(heartList.get(0));
                    int minHeart = Integer.parseInt(heartList.get(0));
                    String last = heartList.get(heartList.size() - 1);

                    heartCount = 0;
                    sleepCount = 0;
                    dailyAverage = 0;
                    sleepAverage = 0;
                    // One pass gives max, min, count and sum; for [62, 70] that is max 70, min 62,
                    // heartCount 2, dailyAverage 132.
                    for (int i = 0; i < heartList.size(); i++) {//取出心率数组最大值、最小值
                        if (maxHeart < Integer.parseInt(heartList.get(i))) {
                            maxHeart = Integer.parseInt(heartList.get(i));
                        }
                        if (minHeart > Integer.parseInt(heartList.get(i))) {
                            minHeart = Integer.parseInt(heartList.get(i));
                        }
                        heartCount++;
                        dailyAverage += Integer.parseInt(heartList.get(i));
                    }

                    // The sleep figure uses only slots 0 to 15 of the full list, zeros excluded;
                    // for "0,62,0,70" sleepCount is 2 and the sum 132.
                    for (int i = 0; i < totalScores.length; i++) {//统计前16个数据中不为0的个数和总和
                        if (!"0".equals(totalScores[i])) {
                            if (i < 16) {
                                sleepCount++;
                                sleepAverage += Integer.parseInt(totalScores[i]);
                            }
                        }
                    }
                    System.out.println("全天平均心率 个数 = " + dailyAverage);
                    System.out.println("全天平均心率 个数 = " + heartCount);
                    // Integer division truncates, e.g. 62 and 71 give 133 / 2 = 66; the guards
                    // keep a zero count from dividing.
                    if (heartCount != 0) {
                        dailyAverage /= heartCount;
                    }
                    System.out.println("睡眠平均心率 个数 = " + sleepAverage);
                    System.out.println("睡眠平均心率 个数 = " + sleepCount);
                    if (sleepCount != 0) {
                        sleepAverage /= sleepCount;
                    }
                    System.out.println("全天平均心率 = " + dailyAverage);
                    System.out.println("睡眠平均心率 = " + sleepAverage);
                    LogUtils.log("心率数组的最大值和最小值和最后一条不为0的值为:", maxHeart + ":" + minHeart + ":" + last);
                    //最高心率
                    if (StringUtils.isBlank(maxHeart + "")) {
                        topHeartText.setText(R.string.sleep_gang);
                        topHeartLastText.setText(R.string.sleep_gang);
                    } else {
                        topHeartText.setText(maxHeart + "");
                        topHeartLastText.setText(maxHeart + "");
                    }
                    //最低心率
                    if (StringUtils.isBlank(minHeart + "")) {
                        lowHeartText.setText(R.string.sleep_gang);
                        lowHeartLastText.setText(R.string.sleep_gang);
                    } else {
                        lowHeartText.setText(minHeart + "");
                        lowHeartLastText.setText(minHeart + "");
                    }
                    //最近心率
                    if (StringUtils.isBlank(last + "")) {
                        recentHeartText.setText(R.string.sleep_gang);
                    } else {
                        recentHeartText.setText(last + "");
                    }
                    //最近心率状态
                    if (Integer.parseInt(last) < 30) {
                        recentHeartInfoText.setText("11111");
                    } else if (Integer.parseInt(last) <= 40) {
                        recentHeartInfoText.setText("2222");
                    } else if (Integer.parseInt(last) <= 49) {
                        recentHeartInfoText.setText("3333");
                    } else if (Integer.parseInt(last) <= 85) {
                        recentHeartInfoText.setText("44444");
                    } else if (Integer.parseInt(last) <= 99) {
                        recentHeartInfoText.setText("5555");
                    } else if (Integer.parseInt(last) <= 119) {
                        recentHeartInfoText.setText("6666");
                    } else {
                        recentHeartInfoText.setText("7777");
                    }

                    // A zero average, which also covers no non-zero reading in the first 16 slots,
                    // shows the sleep_gang string instead of a number.
                    if (sleepAverage != 0) {
                        aveHeartText.setText(String.valueOf(sleepAverage));
                        aveHeartLastText.setText(String.valueOf(sleepAverage));
                    } else {
                        aveHeartText.setText(R.string.sleep_gang);
                        aveHeartLastText.setText(R.string.sleep_gang);
                    }

                    if (dailyAverage != 0) {
                        stayupAveHeartText.setText(String.valueOf(dailyAverage));
                        stayupAveHeartLastText.setText(String.valueOf(dailyAverage));
                    } else {
                        stayupAveHeartText.setText(R.string.sleep_gang);
                        stayupAveHeartLastText.setText(R.string.sleep_gang);
                    }

                    // The chart and its icon are shown again here because showNoData may have
                    // hidden them on an earlier day.
                    heartChart.setVisibility(View.VISIBLE);
                    chartIconLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    // The full length, zeros included, is passed so each bar keeps its slot index.
                    BarData bData = buildBarData(totalScores.length);
                    setupChart(heartChart, bData);
                }
                // Emptying the list here makes the next response start from nothing.
                heartList.clear();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建柱状图需要的数据
     */
    private BarData buildBarData(int length) {
        // One empty label per slot, so the x axis has as many positions as bars but shows no text.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            xVals.add("");
        }
        // Each slot becomes a bar at its index with its raw value, zeros included, e.g. "0,62"
        // gives bars (0 at 0) and (62 at 1).
        String[] totalScores = totalScore.split(",");
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        for (int i = 0; i < length; i++) {
            float val = Float.parseFloat((String) totalScores[i]);
            yVals.add(new BarEntry(val, i));
        }

        // One dataset with an empty label, a single colour, no value text on the bars and no
        // highlighting.
        BarDataSet barDataSet = new BarDataSet(yVals, "");
        barDataSet.setColor(getResources().getColor(R.color.my_heart_line_chart_color));
        barDataSet.setDrawValues(false);
        barDataSet.setHighlightEnabled(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);

        BarData result = new BarData(xVals, dataSets);

        return result;
    }

    /**
     * 设置图表
     */
    private void setupChart(BarChart chart, BarData data) {
        // Dragging is allowed but every zoom gesture is off, the grid background is transparent
        // over a white chart, and the data is set before the axes are styled.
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
        // A scale factor of 1 on both axes leaves the current scale as it is.
        chart.zoom(1f, 1f, 1f, 1f);
        chart.setData(data);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));
        xAxis.setAxisLineWidth(1f);

        Legend legend = chart.getLegend();
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(6f);
        legend.setTextColor(Color.GRAY);
        legend.setEnabled(false);
        // HeartMarkerView supplies the popup drawn for a touched bar.
        chart.setMarkerView(new HeartMarkerView(context, R.layout.heart_markview_pop));
        chart.getAxisLeft().setDrawGridLines(true);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        // Both y axes are hidden, so only the bars and the bottom x axis remain; the y animation
        // runs for 2500 ms.
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.animateY(2500);
    }


    /**
     * 显示没有心率数据时的界面
     */
    final void showNoData() {
        // Puts the sleep_gang string into all nine numeric text views and swaps the chart for the
        // no-data layout.
        recentHeartText.setText(R.string.sleep_gang);
        aveHeartText.setText(R.string.sleep_gang);
        topHeartText.setText(R.string.sleep_gang);
        lowHeartText.setText(R.string.sleep_gang);
        stayupAveHeartText.setText(R.string.sleep_gang);
        aveHeartLastText.setText(R.string.sleep_gang);
        stayupAveHeartLastText.setText(R.string.sleep_gang);
        topHeartLastText.setText(R.string.sleep_gang);
        lowHeartLastText.setText(R.string.sleep_gang);
        heartChart.setVisibility(View.GONE);
        chartIconLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示最近数据布局
     */
    private void showLastRecordLayout() {
        // Hides the today block and the recent-reading row and shows the two past-day blocks and
        // their divider; recordTwoView is left untouched.
        recentHeartLayout.setVisibility(View.GONE);
        recordThreeView.setVisibility(View.VISIBLE);
        todayLayout.setVisibility(View.GONE);
        lastTopLayout.setVisibility(View.VISIBLE);
        lastBottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示日历时间选择Dialog
     */
    private void showCalendarDialog() {
        // A new translucent, title-less dialog is built on every open, so the calendar always
        // reflects the current selectedDate and limits.
        calendarDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarContainer = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarContainer.setOnClickListener(this);
        // Both limits default to now, which they keep if any date below fails to parse.
        startCalendar=Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        try {
            // The current day is preselected, and the range runs from registTime to today so days
            // outside it cannot be chosen.
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            startCalendar.setTime(dateFormat.parse(registTime));
            endCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The minimum and maximum are committed in two separate edits of the calendar state.
        calendarView.state().edit()
                .setMinimumDate(startCalendar.getTime())
                .commit();
        calendarView.state().edit()
                .setMaximumDate(endCalendar.getTime())
                .commit();
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }

    Calendar startCalendar;
    Calendar endCalendar;
    /*
    日历View点击监听回调
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Acts only on a selection, not a deselection; closes the dialog, requests that day and
        // recomputes dayOffset from the days between today and the chosen date so the arrows
        // continue from it.
        if (selected) {
            calendarDialog.dismiss();
            selectedDate = getSelectedDateText();
            loadHeartData(uid, getSelectedDateText());
            dateText.setText(getSelectedDateText());
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateText());
        }
    }

    private void onBackToToday() {
    }

    /*
  日历滑动监听回调
   */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Formats the calendar's current selection with dateFormat, returning a fixed text when
     * nothing is selected.
     */
    private String getSelectedDateText() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return dateFormat.format(date.getDate());
    }
}
