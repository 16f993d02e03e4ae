/*
 * Shows one day's exercise record: total steps, step target, percentage of target reached,
 * calories, distance and a 24-bar hourly step chart. The day is picked with previous/next buttons
 * or a calendar dialog limited to the registration date through today. Each pick updates
 * selectedDate and dayOffset and posts a getDaySportData request handled by RecordDayRequest.
 * showDayData renders a reply into the views. The host ExerciseRecordActivity forwards step-target
 * changes through onStepTargetChanged.
 */
package com.melrenia.fitlive.home.exercise;

import android.app.Dialog;
import android.graphics.Color;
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
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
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

public class RecordDayFragment extends BaseFragment implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener,
        ExerciseRecordActivity.StepTargetListener {
    /**
     * Also passed to HttpClient.post as the request tag.
     */
    protected static final String TAG = "RecordDayFragment";
    private ImageButton chartLeftButton;
    private ImageButton chartRightButton;
    private ImageButton calendarButton;
    private TextView stepsText;
    TextView stepsTargetText;
    private TextView percentText;
    private TextView caloriesText;
    private TextView distanceText;
    private SettingsStore settings;
    private TextView dateText;
    private BarChart barChart;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private String steps;

    Calendar startCalendar;
    Calendar endCalendar;
    private RelativeLayout calendarContainer;
    private ExerciseRecordActivity activity2;
    private Dialog calendarDialog;
    private DeviceInfo unitPreferences;//读取单位设置

    private int dayOffset = 0;//当前的跟日期相差天数 正数为未来 负数为过去
    /**
     * Parses and formats yyyy-MM-dd strings for the calendar; registDate and selectedDate must be
     * in this form to parse.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String selectedDate;
    private String calories;
    /**
     * Holds the request body built in loadDayData, not the server reply; showDayData receives the
     * reply as a parameter that shadows this field.
     */
    private JSONObject response;
    private String distance;
    private String hasData;
    /**
     * Comma-separated hourly step counts; buildChartData needs at least 24 numeric entries.
     */
    private String hourlySteps;
    private String stepTarget;
    private RelativeLayout chartIconLayout;
    WaitDialog loadingDialog;
    private String userUid;
    private MaterialCalendarView calendarView;
    /**
     * Earliest day the previous button and calendar allow; a yyyy-MM-dd string.
     */
    private String registDate;

    @Override
    public View createContentView() {
        // Builds the view tree and caches every view that showDayData and showNoData update later.
        rootView = View.inflate(activity, R.layout.view_record, null);
        unitPreferences = new DeviceInfo(activity);
        settings = new SettingsStore(getActivity());
        // The host must be ExerciseRecordActivity, or this cast throws ClassCastException.
        activity2 = (ExerciseRecordActivity) getActivity();
        dateText = (TextView) rootView.findViewById(R.id.tv_exercise_day_date);
        //日期切换按钮（前一天，后一天，日期）
        chartLeftButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_left);
        chartRightButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_right);
        calendarButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_calender);
        //总步 步数目标 达成率 消耗
        stepsText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps);
        stepsTargetText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps_target);
        percentText = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent);
        caloriesText = (TextView) rootView.findViewById(R.id.tv_exercise_record_calory);
        distanceText = (TextView) rootView.findViewById(R.id.tv_exercise_record_distance);
        //图表
        barChart = (BarChart) rootView.findViewById(R.id.exercise_record_barchart);
        //无数据显示
        noDataText = (TextView) rootView.findViewById(R.id.tv_exercise_record_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_exercise_record_nodata);
        //图表图标
        chartIconLayout = (RelativeLayout) rootView.findViewById(R.id.rl_exercise_chart_icon);
        // The four numeric value views share the same typeface from FontUtils.
        stepsText.setTypeface(FontUtils.getTypeface(activity));
        percentText.setTypeface(FontUtils.getTypeface(activity));
        caloriesText.setTypeface(FontUtils.getTypeface(activity));
        distanceText.setTypeface(FontUtils.getTypeface(activity));
        //添加点击监听
        chartLeftButton.setOnClickListener(this);
        chartRightButton.setOnClickListener(this);
        calendarButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void initViews() {
        // The first screen always shows today, matching dayOffset's initial 0.
        dateText.setText(DateUtils.getToday());
        userUid = PrefsUtil.getString(activity, "uid", "");
        selectedDate = DateUtils.getToday();
        registDate = PrefsUtil.getString(activity, "registTime", "");
        // When no registration time is stored, a fixed earliest date is used instead.
        if (StringUtils.isEmpty(registDate)) {
            registDate = "2016-05-01";
        } else {
            // The stored value is a date followed by a time; only the part before the first space
            // is kept, so it matches dateFormat.
            registDate = registDate.split(" ")[0];
        }
        LogUtils.log("注册日期为：", registDate);
        loadingDialog = new WaitDialog(activity);
        // Shown before the first load so the user sees progress while today's data is fetched.
        loadingDialog.show(getString(R.string.loading0));
        loadDayData(userUid, selectedDate);
        // Registers with the host so step-target results from other screens reach
        // onStepTargetChanged.
        activity2.setStepTargetListener(this);

    }

    /**
     * Builds the request body and posts it to SERVER_URL. The body uses unquoted keys, which
     * org.json's parser accepts. For date D it yields
     * {c:"ctl000016",m:"getDaySportData",data:{c_uid:"<uid>",c_date:"D"}}.
     */
    private void loadDayData(String uid, String date) {
        String param = "{c:\"ctl000016\",m:\"getDaySportData\",data:{c_uid:\"" + uid
                + "\",c_date:\"" + date + "\"}}";
        try {
            response = new JSONObject(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The response goes to RecordDayRequest with the shared default listeners from
        // BaseRequest.
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, response, new RecordDayRequest(this,
                activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Fills the views from reply.data.day_data. When havedata is "yes", every metric is shown,
     * with a dash placeholder for each blank field. Otherwise only the target is shown and
     * showNoData clears the rest. Any missing key throws JSONException, which is printed, leaving
     * views as they were.
     */
    void showDayData(JSONObject response) {
        try {
            //获取是否有数据 yes/no
            hasData = response.getJSONObject("data").getJSONObject("day_data")
                    .getString("havedata");
            // Only the exact string "yes" counts as having data; anything else takes the no-data
            // branch.
            if ("yes".equals(hasData)) {
                //获取消耗卡路里
                calories = response.getJSONObject("data").getJSONObject("day_data")
                        .getString("c_calorie");
                //获取总步数
                steps = response.getJSONObject("data").getJSONObject("day_data").getString("c_step");
                stepTarget = response.getJSONObject("data").getJSONObject("day_data")
                        .getString("c_sport_target");
                //距离
                distance = response.getJSONObject("data").getJSONObject("day_data")
                        .getString("c_distance");
                //时步数（数组）
                hourlySteps = response.getJSONObject("data").getJSONObject("day_data")
                        .getString("c_step_24");
                // The locally stored target replaces the server's c_sport_target read above, so
                // the label and percentage in this branch use the local setting.
                stepTarget = settings.getTargetSteps();
                //设置总步
                if (StringUtils.isBlank(steps)) {
                    stepsText.setText(R.string.sleep_gang);
                } else {
                    stepsText.setText(steps);
                }
                //判断步数目标 未获取到数据使用默认步数目标
                if (StringUtils.isBlank(stepTarget)) {
                    // A blank target falls back to 10000 steps, the same default the percentage
                    // uses.
                    stepsTargetText.setText(getString(R.string.target_steps) + "10000"
                            + getString(R.string.steps));
                } else {
                    stepsTargetText.setText(getString(R.string.target_steps) + stepTarget
                            + getString(R.string.steps));
                }
                //判断总步数 未获取到设置0
                if (StringUtils.isBlank(steps)) {
                    percentText.setText("0%");
                } else {
                    // The int cast truncates and the result can exceed 100. For example, 7500 of
                    // 10000 gives 75%, 6666 gives 66% and 12000 gives 120%.
                    int percent = (int) ((Float.parseFloat(steps)
                            / Float.parseFloat(StringUtils.isBlank(stepTarget) ? "10000" : stepTarget)) * 100);
                    percentText.setText(percent + "%");
                }
                //设置卡路里
                if (StringUtils.isBlank(calories)) {
                    caloriesText.setText(R.string.sleep_gang);
                } else {
                    caloriesText.setText(calories);
                }
                //设置距离
                if (StringUtils.isBlank(distance)) {
                    distanceText.setText(R.string.sleep_gang);
                } else {
                    // Unit type 1 shows the server distance as kilometres. Otherwise it is divided
                    // by 1.61 and formatted to 2 decimals; for example 3.22 becomes 2.0 before
                    // formatting. The label is then switched to miles.
                    if (unitPreferences.getUnitType() == 1) {
                        //公里
                        distanceText.setText(distance);
                    } else {
                        //英里
                        distanceText.setText(ServerUtils
                                .formatFloat(2, Float.valueOf(distance) / 1.61f));
                        ((TextView) rootView.findViewById(R.id.tv_exercise_record_distance_text))
                                .setText(R.string.record_distance_mi);
                    }
                }
                //刷图表
                if (StringUtils.isBlank(hourlySteps)) {
                    // A blank hourly series hides the chart and its icon and shows the no-data
                    // views, while the totals above stay visible.
                    barChart.setVisibility(View.GONE);
                    chartIconLayout.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    barChart.setVisibility(View.VISIBLE);
                    chartIconLayout.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    // 24 bars, one per hour, read from hourlySteps.
                    BarData chartDataLine = buildChartData(24);
                    setupChart(barChart, chartDataLine);
                }
            } else {
                //获取步数目标
                stepTarget = response.getJSONObject("data").getJSONObject("day_data")
                        .getString("c_sport_target");
                // In the no-data branch the server's c_sport_target is shown, unlike the has-data
                // branch, which uses the local setting.
                if (StringUtils.isBlank(stepTarget)) {
                    stepsTargetText.setText(getString(R.string.target_steps) + "10000"
                            + getString(R.string.steps));
                } else {
                    stepsTargetText.setText(getString(R.string.target_steps) + stepTarget
                            + getString(R.string.steps));
                }
                // Placeholders replace every value and the chart is hidden; the target label set
                // just above is kept.
                showNoData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Previous day: blocked once the current offset's date equals registDate as a string,
            // so the stop works only if getDateByOffset yields the same yyyy-MM-dd form.
            case R.id.btn_exercise_day_left:
                //已到注册日期时不再往前翻
                if (DateUtils.getDateByOffset(dayOffset).equals(registDate)) {
                    Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.show(getString(R.string.loading0));
                    // The offset changes before the date is derived. From 0 it becomes -1, so
                    // yesterday is loaded.
                    dayOffset--;
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(selectedDate);
                    loadDayData(userUid, DateUtils.getDateByOffset(dayOffset));
                }
                break;
            case R.id.btn_exercise_day_right:
                // Offset 0 is today; moving right from there would reach a future day, so only a
                // toast is shown.
                if (dayOffset == 0) {
                    Toast.makeText(activity, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
                } else {
                    // Moving right brings the offset one step closer to 0, for example from -3 to
                    // -2.
                    dayOffset++;
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.show(getString(R.string.loading0));
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(selectedDate);
                    loadDayData(userUid, DateUtils.getDateByOffset(dayOffset));
                }
                break;
            case R.id.btn_exercise_day_calender:
                // Calendar picks continue through onDateSelected, which also resets dayOffset.
                showCalendarDialog();
                break;

            // The calendar dialog's backdrop container routes its clicks here, so tapping it
            // closes the dialog.
            case R.id.rl_calendarview:
                calendarDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 描述：构建每小时步数的柱状图数据
     *
     * @param range
     * @return
     */
    private BarData buildChartData(int range) {
        //显示步数柱子
        //X轴的时分 暂时为空 点击柱子显示当前具体数值
        List<String> xVals = new ArrayList<String>();
        // One empty x label per bar; BarData needs an x value for each index, and the labels are
        // hidden anyway.
        for (int i = 0; i < range; i++) {
            xVals.add("");
        }
        //24组数据
        String[] stepStrings = hourlySteps.split(",");
        // y轴的数据
        List<BarEntry> yVals = new ArrayList<BarEntry>();
        // Reads the first range values, so any extra values are ignored. For example "0,0,120,…"
        // gives a bar of 120 at index 2, the third hour.
        for (int i = 0; i < range; i++) {
            float value = Float.parseFloat(stepStrings[i]);
            yVals.add(new BarEntry((float) value, i));
        }
        // A single unlabeled data set, with values and highlighting off; the legend is disabled in
        // setupChart.
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(getResources().getColor(R.color.my_exercise_line_chart_color));
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        List<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1); // 添加数据线
        BarData barData = new BarData(xVals, dataSets);
        return barData;
    }

    /**
     * 描述：柱状图样式设置
     *
     * @param chart
     * @param data
     */
    private void setupChart(BarChart chart, BarData data) {

        // //////////////////// 基本设置 ////////////////////
        // no description text
        chart.setDrawBorders(false);
        // An empty description and no-data text keep the chart free of library text.
        chart.setDescription("");
        chart.setNoDataTextDescription(""); // If no data, this
        // text will be
        // displayed on the chart.
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.TRANSPARENT);

        // enable touch gestures
        chart.setTouchEnabled(true); // 图表支持触摸监听

        // enable scaling and dragging
        chart.setDragEnabled(true); // 支持拖动
        // Scaling and zoom gestures are off while dragging stays on, so the 24 bars keep a fixed
        // scale.
        chart.setScaleEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false); // 要保持X轴和Y轴的放大方式不一致，则设置为false
        chart.setBackgroundColor(Color.parseColor("#ffffff")); // 背景
        chart.setDrawBarShadow(false);//  不显示柱子阴影

        // Scale factors of 1 leave the chart unzoomed.
        chart.zoom(1f, 1f, 1f, 1f);// 图形所在框位置
        // Data is set before the axes and marker are configured, and before animateY starts
        // drawing.
        chart.setData(data);

        // //////////////////// 基本设置 ////////////////////

        // ///////////////////////////////////// X, Y轴设置

        XAxis xAxis = chart.getXAxis(); //  x轴设置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//  x轴标注的位置
        // X labels are off because the x values are empty strings.
        xAxis.setDrawLabels(false);
        xAxis.setAxisLineColor(Color.parseColor("#ffffff"));//  x轴的颜色
        xAxis.setAxisLineWidth(1f);//  间距

        // ///////////////////////////////////////////////////////// X,Y轴设置

        Legend legend = chart.getLegend();//  标签
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(6f);

        legend.setTextColor(Color.GRAY);
        // The legend is disabled, so its form, size and colour settings above have no visible
        // effect.
        legend.setEnabled(false);

        // A tapped bar shows its value in this marker popup.
        HeartMarkerView mv = new HeartMarkerView(activity, R.layout.heart_markview_pop);
        chart.setMarkerView(mv); //  点击柱子显示值

        YAxis leftAxis = chart.getAxisLeft(); //  左边Y轴
        leftAxis.setDrawGridLines(false);
        YAxis rightAxis = chart.getAxisRight(); //  右边的Y轴
        rightAxis.setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        // Both y axes are hidden, so bar heights are compared only against each other.
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        // Bars grow vertically over 2500 ms.
        chart.animateY(2500); // 延时绘制
    }

    /**
     * Puts the dash placeholder in steps, percentage, calories and distance, and swaps the chart
     * for the no-data views. The step-target label is left to the caller.
     */
    final void showNoData() {
        stepsText.setText(R.string.sleep_gang);
        percentText.setText(R.string.sleep_gang);
        caloriesText.setText(R.string.sleep_gang);
        distanceText.setText(R.string.sleep_gang);
        barChart.setVisibility(View.GONE);
        chartIconLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }


    //显示日期选择对话框
    private void showCalendarDialog() {
        // A new translucent, title-less dialog is built on each call; the field keeps only the
        // latest one, for onClick and onDateSelected to dismiss.
        calendarDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);

        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);

        calendarContainer = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);

        // Backdrop clicks reach onClick's rl_calendarview case, which dismisses the dialog.
        calendarContainer.setOnClickListener(this);
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        // If a parse fails, the rest of this block is skipped and the calendars not yet set keep
        // the current time.
        try {
            //当前选中时间
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            //设置显示的日期范围
            startCalendar.setTime(dateFormat.parse(registDate));
            // Today is parsed from its yyyy-MM-dd text, so the upper bound falls at the start of
            // today.
            endCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The selectable range is registDate through today, the same bounds the previous and next
        // buttons enforce.
        calendarView.state().edit().setMinimumDate(startCalendar.getTime()).commit();
        calendarView.state().edit().setMaximumDate(endCalendar.getTime()).commit();

        // Selections reach onDateSelected; month changes reach onMonthChanged, which does nothing.
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        // A touch outside the dialog's window cancels it without a selection.
        calendarDialog.setCanceledOnTouchOutside(true);

        calendarDialog.show();
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull
            CalendarDay date, boolean selected) {
        // Only a selection, not a deselection, loads a day.
        if (selected) {
            // The dialog closes first; getSelectedDateText still reads calendarView, which holds
            // the picked day.
            calendarDialog.dismiss();
            selectedDate = getSelectedDateText();
            loadDayData(userUid, getSelectedDateText());
            dateText.setText(getSelectedDateText());
            // Recomputes the offset from today so the previous and next buttons continue from the
            // picked day; it must follow dayOffset's sign, negative for past days.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateText());
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Formats the calendar's current selection as yyyy-MM-dd, or returns "No Selection" when none
     * is set.
     */
    private String getSelectedDateText() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date != null) {
            return dateFormat.format(date.getDate());
        }
        return "No Selection";
    }

    @Override
    public void onStepTargetChanged(String stepTarget2) {
        //获取步数目标
        if (StringUtils.isBlank(stepTarget2)) {
            // Only the target label changes; the percentage keeps the value computed from the
            // earlier target, and a blank target shows 10000.
            stepsTargetText.setText(getString(R.string.target_steps) + "10000"
                    + getString(R.string.steps));
        } else {
            stepsTargetText.setText(getString(R.string.target_steps) + stepTarget2
                    + getString(R.string.steps));
        }
    }

}
