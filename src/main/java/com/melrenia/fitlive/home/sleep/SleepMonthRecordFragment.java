/*
 * Shows one month of sleep records: it posts a month request for the user, turns the returned
 * daily records into per-day sleep minutes, stay-up times, heart rates and a target-reached count,
 * then fills the summary texts and a bar chart of hours per day. monthOffset ties navigation, the
 * request and parsing together, because the month sent, the month labelled and the day count used
 * for the chart all come from it. The accumulators are shared fields, so a response must be parsed
 * and shown before they are cleared, and both the success path and the failure path clear them.
 */
package com.melrenia.fitlive.home.sleep;

import android.graphics.Color;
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
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.view.ChartMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月 睡眠记录
 */
public class SleepMonthRecordFragment extends BaseFragment implements View.OnClickListener
{

    private TextView titleText;
    private JSONObject sleepJson;
    private String uid;
    private String currentMonth;
    protected static final String TAG = "SleepMonthRecordFragment";
    WaitDialog loadingDialog;
    /**
     * Registration day as date-only text; onClick compares its year and month with the shown month
     * to stop paging further back.
     */
    private String registDate;
    private DecimalFormat decimalFormat;

    private TextView dateText;
    private TextView sleepHourText;
    private TextView sleepMinText;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private BarChart sleepChart;
    private JSONArray monthData;

    private LinearLayout noDataLayout;
    private TextView noDataText;
    private SettingsStore sleepSettings;

    /**
     * Months relative to the current one: 0 is this month and each left click subtracts one; the
     * right arrow never lets it rise above 0.
     */
    private int monthOffset = 0;
    private TextView stayUpHourText;
    private TextView stayUpMinText;
    private TextView heartText;
    private TextView targetCountText;

    /**
     * The counter and the three lists fill up during parsing and are reset at the end of
     * refreshUi or after a parse failure, so each response starts from empty.
     */
    private int targetReachedCount = 0;
    private List<Float> dailySleepMinutes = new ArrayList<Float>();
    private List<Float> stayUpTimes = new ArrayList<Float>();
    private List<Integer> heartRates = new ArrayList<Integer>();

    /**
     * Sum of every daily value, built in refreshUi only to choose between the chart and the
     * no-data views, then reset to 0.
     */
    private float totalSleepMinutes = 0;

    @Override
    public View createContentView()
    {
        // Inflates the shared week layout and keeps its views; only the title text is switched to
        // the monthly average, and both arrows route to onClick.
        rootView = View.inflate(activity, R.layout.view_sleep_week, null);
        sleepSettings = new SettingsStore(activity);
        titleText = (TextView) rootView.findViewById(R.id.view_sleep_text);
        titleText.setText(getString(R.string.sleep_average_month));
        dateText = (TextView) rootView.findViewById(R.id.tv_sleep_week_date);
        sleepHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_hour);
        sleepMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_time_min);
        leftButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_week_right);
        sleepChart = (BarChart) rootView.findViewById(R.id.week_sleep_chart);
        noDataText = (TextView) rootView.findViewById(R.id.tv_week_sleep_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_week_sleep_nodata);
        stayUpHourText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_hour);
        stayUpMinText = (TextView) rootView.findViewById(R.id.tv_week_sleep_stayup_min);
        heartText = (TextView) rootView.findViewById(R.id.tv_week_sleep_average_heart);
        targetCountText = (TextView) rootView.findViewById(R.id.tv_week_sleep_target_count);
        sleepHourText.setTypeface(FontUtils.getNumberTypeface(activity));
        sleepMinText.setTypeface(FontUtils.getNumberTypeface(activity));
        stayUpHourText.setTypeface(FontUtils.getNumberTypeface(activity));
        stayUpMinText.setTypeface(FontUtils.getNumberTypeface(activity));
        heartText.setTypeface(FontUtils.getNumberTypeface(activity));
        targetCountText.setTypeface(FontUtils.getNumberTypeface(activity));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initViews()
    {
        uid = PrefsUtil.getString(activity, "uid", "");
        currentMonth = DateUtils.getCurrentMonth();
        decimalFormat = new DecimalFormat("0.0");
        // A stored time is cut to the part before its first space, leaving the date; an empty
        // value falls back to a fixed date instead.
        registDate = PrefsUtil.getString(activity, "registTime", "");
        if (StringUtils.isEmpty(registDate))
        {
            registDate = "2016-05-01";
        }
        else
        {
            registDate = registDate.split(" ")[0];
        }
        loadingDialog = new WaitDialog(activity);
        loadingDialog.show(getString(R.string.loading0));
        dateText.setText(DateUtils.getCurrentMonth() + getString(R.string.month));
        requestMonthData(uid, currentMonth);
    }

    private void requestMonthData(String uid, String date)
    {
        // Builds the request as JSON text with unquoted keys, which JSONObject accepts; uid and
        // the year-month text are inserted as they are into c_uid and c_date.
        String json = "{c:\"ctl000016\",m:\"getMonthSleepData\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\"}}";
        try
        {
            sleepJson = new JSONObject(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, sleepJson, new SleepMonthRecordResponseListener(this, activity, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Expects data.month_data to be an array of daily records for the month at monthOffset. An
     * empty array shows the no-data state without touching the accumulators. Any exception, such
     * as a missing key, a non-numeric field or a day past the end of the month, resets the
     * accumulators and shows the no-data state instead.
     */
    void parseMonthData(JSONObject json)
    {
        try
        {
            monthData = json.getJSONObject("data").getJSONArray("month_data");
            if (monthData.length() == 0)
            {
                showNoData();
            }
            else
            {
                // Pre-fills one zero per day of the shown month, e.g. 30 entries for a 30-day
                // month, so each record is set by its day index and days without a record stay at
                // zero.
                for (int i = 0; i < DateUtils.getDaysOfMonth(DateUtils.getMonthByOffset(monthOffset)); i++)
                {
                    dailySleepMinutes.add(0.0f);
                }
                for (int i = 0; i < monthData.length(); i++)
                {
                    String sleepTotalTime = monthData.getJSONObject(i).getString("c_sleep_total_time");
                    String date = monthData.getJSONObject(i).getString("c_date");
                    String stayUpTime = monthData.getJSONObject(i).getString("c_stay_up_time");
                    String heart = monthData.getJSONObject(i).getString("c_reserved_field_1");
                    String targetSleep = monthData.getJSONObject(i).getString("c_sleep_target");
                    // The day is the third dash-separated part of c_date; a date ending in -15
                    // fills index 14.
                    int day = Integer.parseInt(date.split("-")[2]);
                    // Empty or zero sleep leaves the day at 0; stay-up times and heart rates are
                    // only appended when present, so those lists can be shorter than the month.
                    if (!StringUtils.isEmptyOrZero(sleepTotalTime))
                    {
                        dailySleepMinutes.set(day - 1, Float.parseFloat(sleepTotalTime));
                    }
                    if (!StringUtils.isEmptyOrZero(stayUpTime))
                    {
                        stayUpTimes.add(Float.parseFloat(stayUpTime));
                    }
                    if (!StringUtils.isEmptyOrZero(heart))
                    {
                        heartRates.add(Integer.parseInt(heart));
                    }
                    // A non-empty target from the settings store replaces each record's own
                    // c_sleep_target.
                    if (!sleepSettings.getSleepTarget().equals(""))
                    {
                        targetSleep = sleepSettings.getSleepTarget();
                    }
                    // Both values are read with Float.parseFloat, so a decimal string is compared
                    // as it is.
                    if (!StringUtils.isEmptyOrZero(sleepTotalTime) && !StringUtils.isEmptyOrZero(targetSleep) && Float.parseFloat(sleepTotalTime) >= Float.parseFloat(targetSleep))
                    {
                        // Example: 480 slept against a target of 450 counts one day; an empty or
                        // zero value on either side never counts.
                        targetReachedCount++;
                    }
                }
                refreshUi();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Parsing may stop part-way with lists already filled, so clearing here keeps the next
            // response from starting on leftover values.
            targetReachedCount = 0;
            totalSleepMinutes = 0;
            dailySleepMinutes.clear();
            stayUpTimes.clear();
            heartRates.clear();
            showNoData();
        }
    }

    private void refreshUi()
    {
        // Consumes what parseMonthData collected, writes every summary text, then clears the lists
        // and counters so the next month starts empty.
        for (int i = 0; i < dailySleepMinutes.size(); i++)
        {
            totalSleepMinutes += dailySleepMinutes.get(i);
        }
        // The sum is tested as text with isEmptyOrZero to pick between the no-data views and the
        // chart.
        if (StringUtils.isEmptyOrZero(totalSleepMinutes + ""))
        {
            sleepChart.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            sleepChart.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            LogUtils.d("睡眠时间的集合长度:", dailySleepMinutes.size() + "");
            BarData mChartData = buildChartData(dailySleepMinutes.size());
            styleChart(sleepChart, mChartData);
        }
        // 睡觉时间分钟数
        float sleepMinutes = 0;
        // 有睡眠的天数
        float hasSleepDays = 0;
        // Averages only over days that have sleep: 420 and 480 minutes give 900 / 2 = 450,
        // truncated to an int and split by getHourPart and getMinutePart.
        for (int i = 0; i < dailySleepMinutes.size(); i++)
        {
            if ((dailySleepMinutes.get(i) != 0) || (dailySleepMinutes.get(i) != 0) || (dailySleepMinutes.get(i) != 0))
            {
                hasSleepDays++;
                sleepMinutes = sleepMinutes + dailySleepMinutes.get(i);
            }
        }
        LogUtils.d("睡眠总时长为:", sleepMinutes + "");
        LogUtils.d("有睡眠的天数:", hasSleepDays + "");
        // With no sleep day the dash placeholder is shown rather than dividing by zero.
        if (hasSleepDays == 0)
        {
            sleepHourText.setText(R.string.sleep_gang);
            sleepMinText.setText(R.string.sleep_gang);
        }
        else
        {
            sleepHourText.setText(DateUtils.getHourPart((int) (sleepMinutes / hasSleepDays) + ""));
            sleepMinText.setText(DateUtils.getMinutePart((int) (sleepMinutes / hasSleepDays) + ""));
		}
        // Stay-up time is shown as the month's total, not an average; a total of 0, including an
        // empty list, shows dashes.
        float totalOverTime = 0;
        for (int i = 0; i < stayUpTimes.size(); i++)
        {
            totalOverTime += stayUpTimes.get(i);
        }
        if (totalOverTime == 0 || totalOverTime == 0 || totalOverTime == 0)
        {
            stayUpHourText.setText(R.string.sleep_gang);
            stayUpMinText.setText(R.string.sleep_gang);
        }
        else
        {
            stayUpHourText.setText(DateUtils.getHourPart("" + (int) totalOverTime));
            stayUpMinText.setText(DateUtils.getMinutePart("" + (int) totalOverTime));
        }
        // Heart rate is an integer average of non-zero readings: 62, 65 and 70 give 197 / 3 = 65;
        // with no readings it stays 0 and shows dashes.
        int totalHeartRate = 0;
        int heartRates_size = 0;
        for (int i = 0; i < heartRates.size(); i++)
        {
            if (heartRates.get(i) != 0)
            {
                heartRates_size++;
                totalHeartRate = totalHeartRate + heartRates.get(i);
            }
        }
        int averageHeartRate = 0;
        if (heartRates_size == 0)
        {
            averageHeartRate = 0;
        }
        else
        {
            averageHeartRate = totalHeartRate / heartRates_size;
        }
        if (averageHeartRate == 0)
        {
            heartText.setText(R.string.sleep_gang);
        }
        else
        {
            heartText.setText(averageHeartRate + "");
        }
        // The count is displayed before the reset below.
        targetCountText.setText(targetReachedCount + "");
        targetReachedCount = 0;
        totalSleepMinutes = 0;
        dailySleepMinutes.clear();
        stayUpTimes.clear();
        heartRates.clear();
    }

    private BarData buildChartData(int count)
    {
        // Labels the x axis 1 to count and places each day's minutes at its index as hours, e.g.
        // 450 minutes becomes a 7.5 bar; count must not exceed dailySleepMinutes.size().
        ArrayList<String> en_xAxis = new ArrayList<String>();
        for (int i = 1; i < count + 1; i++)
        {
            en_xAxis.add(i + "");
        }
        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++)
        {
            float sleepMin = dailySleepMinutes.get(i).floatValue();
            float sleepHour = sleepMin / 60;
            BarEntry barEntry = new BarEntry(sleepHour, i);
            barEntries.add(barEntry);
        }
        BarDataSet set1 = new BarDataSet(barEntries, "");
        set1.setColor(getResources().getColor(R.color.my_sleep_line_chart_color));
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(en_xAxis, dataSets);
        return data;
    }

    private void styleChart(BarChart chart, BarData data)
    {
        // Dragging stays on while every zoom path is off, and both y axes and all grid lines are
        // hidden, so only bars and day labels show.
        chart.setDrawBorders(false);
        chart.setDescription("");
        chart.setNoDataTextDescription("");
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(0);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        chart.setBackgroundColor(Color.parseColor("#ffffff"));
        chart.setDrawBarShadow(false);
        chart.zoom(1f, 1f, 1f, 1f);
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
        chart.setMarkerView(new ChartMarkerView(activity, R.layout.heart_markview_pop));
        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);

        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.animateY(2500);
    }

    @Override
    public void onClick(View v)
    {
        // Each arrow shows a new wait dialog, moves monthOffset by one, relabels the date and
        // requests that month before any reply arrives.
        switch (v.getId())
        {
            // 点击上月箭头
        case R.id.btn_sleep_week_left:
            // Stops at the registration month by comparing the shown month with the first two
            // dash-separated parts of registDate, so both must use the same year-month text.
            if (DateUtils.getMonthByOffset(monthOffset).equals(registDate.split("-")[0] + "-" + registDate.split("-")[1]))
            {
                Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
            }
            else
            {
                loadingDialog = new WaitDialog(activity);
                loadingDialog.show(getString(R.string.loading0));
                monthOffset--;
                dateText.setText(DateUtils.getMonthByOffset(monthOffset) + getString(R.string.month));
                requestMonthData(uid, DateUtils.getMonthByOffset(monthOffset));
            }
            break;
            // 点击下月箭头
        case R.id.btn_sleep_week_right:
            // Offset 0 is the current month, so there is nothing later to show.
            if (monthOffset == 0)
            {
                Toast.makeText(activity, R.string.next_month_is_coming, Toast.LENGTH_SHORT).show();
                return;
            }
            else
            {
                loadingDialog = new WaitDialog(activity);
                loadingDialog.show(getString(R.string.loading0));
                monthOffset++;
                dateText.setText(DateUtils.getMonthByOffset(monthOffset) + getString(R.string.month));
                requestMonthData(uid, DateUtils.getMonthByOffset(monthOffset));
            }
            break;
        }
    }

    /**
     * Puts the dash placeholder in every summary text and swaps the chart for the no-data views;
     * it leaves the accumulators alone, so a caller that may have filled them clears them first.
     */
    final void showNoData()
    {
        sleepHourText.setText(R.string.sleep_gang);
        sleepMinText.setText(R.string.sleep_gang);
        sleepChart.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        stayUpHourText.setText(R.string.sleep_gang);
        stayUpMinText.setText(R.string.sleep_gang);
        heartText.setText(R.string.sleep_gang);
        targetCountText.setText(R.string.sleep_gang);
    }
}
