/*
 * Shows one week of exercise totals and a seven-bar daily steps chart, and the arrow buttons move
 * it back and forth a week at a time. createContentView binds the shared record layout and hides
 * its calendar button; initViews sets the week labels and fires the first request for the current
 * week. Each arrow press recomputes an anchor date from weekOffset and requests again. Responses
 * arrive in an anonymous BaseRequest that passes success to handleWeekData, which fills the text
 * fields and chart, and otherwise calls showNoData. The totals and stepData are fields shared
 * across responses and are cleared after each pass.
 */
package com.melrenia.fitlive.home.exercise;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.view.HeartMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordWeekFragment extends BaseFragment implements View.OnClickListener {
    protected static final String TAG = "RecordWeekFragment";
    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView dateText;
    private TextView stepsText;
    private TextView targetText;
    private TextView percentText;
    private TextView calorieText;
    private TextView distanceText;
    private TextView distanceLabel;
    private TextView percentLabel;
    /**
     * Monday-first labels; label i is the x position of stepData[i] in the chart.
     */
    private String[] weekdayNames;
    private BarChart barChart;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    // 0 = this week, -1 = last week, and so on back in time
    private int weekOffset = 0;
    /**
     * Package-visible; each arrow press replaces it with a new dialog, and the response callback
     * hides whichever one the field holds at that moment.
     */
    WaitDialog loadingDialog;
    private String selectedDate;
    private SettingsStore dataStore;
    private DeviceInfo settingsStore;
    /**
     * Date part of the stored registration time; the left arrow checks each candidate week against
     * it.
     */
    private String registerDate;
    private String userId;
    private String currentDate;
    private DecimalFormat decimalFormat;
    /**
     * Day count sent with the first request only; it stays 0 if the day-of-week lookup in
     * initViews throws.
     */
    private int days = 0;
    private JSONArray weekData;
    /**
     * These running sums are filled by handleWeekData and, being fields, must be zeroed after
     * every response or the next week would add onto them.
     */
    private int totalSteps=0;
    private int totalCalories=0;
    private float totalDistance=0;
    /**
     * Steps per weekday slot, Monday at index 0, read by buildChartData.
     */
    private float stepData[] = {0, 0, 0, 0, 0, 0, 0};
    private org.json.JSONObject requestJson;

    @Override
    public View createContentView() {
        rootView = View.inflate(activity, R.layout.view_record, null);
        dataStore = new SettingsStore(getActivity());
        settingsStore = new DeviceInfo(getActivity());
        dateText = (TextView) rootView.findViewById(R.id.tv_exercise_day_date);
        leftButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_left);
        rightButton = (ImageButton) rootView.findViewById(R.id.btn_exercise_day_right);
        // The shared record layout has a calendar button that the week view does not use.
        rootView.findViewById(R.id.btn_exercise_day_calender).setVisibility(View.GONE);
        stepsText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps);
        targetText = (TextView) rootView.findViewById(R.id.tv_exercise_record_steps_target);
        percentText = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent);
        calorieText = (TextView) rootView.findViewById(R.id.tv_exercise_record_calory);
        distanceText = (TextView) rootView.findViewById(R.id.tv_exercise_record_distance);
        distanceLabel = (TextView) rootView.findViewById(R.id.tv_exercise_record_distance_text);
        percentLabel = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent_text);
        barChart = (BarChart) rootView.findViewById(R.id.exercise_record_barchart);
        noDataText = (TextView) rootView.findViewById(R.id.tv_exercise_record_nodata);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_exercise_record_nodata);
        // Only the four numeric fields get the custom typeface; the labels keep the default.
        stepsText.setTypeface(FontUtils.getTypeface(activity));
        percentText.setTypeface(FontUtils.getTypeface(activity));
        calorieText.setTypeface(FontUtils.getTypeface(activity));
        distanceText.setTypeface(FontUtils.getTypeface(activity));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void initViews() {
        weekdayNames = new String[]{
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday),
                getString(R.string.sunday)
        };
        dateText.setText(R.string.this_week);
        targetText.setText(R.string.total_step_week);
        percentLabel.setText(R.string.reach_count);
        distanceLabel.setText(R.string.week_distance_km);
        decimalFormat = new DecimalFormat("0.00");
        userId = PrefsUtil.getString(activity, "uid", "");
        currentDate = DateUtils.getToday();
        registerDate = PrefsUtil.getString(activity, "registTime", "");
        // Keeps only the text before the first space of the stored registration time, dropping a
        // time part; an empty value falls back to a fixed start date so the left-arrow check
        // always has a bound.
        if (!StringUtils.isEmpty(registerDate)) {
            registerDate = registerDate.split(" ")[0];
        } else {
            registerDate = "2016-05-01";
        }
        loadingDialog = new WaitDialog(activity);
        // Shown before the request; both response callbacks hide it.
        loadingDialog.show(getString(R.string.loading0));

        // The first request sends the current day's position in the week as its day count, whereas
        // every arrow request sends 7.
        try {
            days = DateUtils.getDayOfWeek(DateUtils.getToday());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log("请求的天数为:", days + "");
        requestWeekData(userId, currentDate, days);
    }

    /**
     * Builds the request body as a JSON literal with the user id, anchor date and day count
     * spliced in as quoted strings, then posts it under the tag "RecordWeekFragment".
     */
    private void requestWeekData(String userId, String currentDate, int days) {
        String string = "{c:\"ctl000016\",m:\"getWeekSportData\",data:{" + "c_uid:\"" + userId + "\"," + "c_date:\"" + currentDate + "\",days:\"" + days + "\"}}";
        try {
            requestJson = new JSONObject(string);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(activity, ServerUtils.SERVER_URL, "RecordWeekFragment", requestJson, new BaseRequest(activity, BaseRequest.listener, BaseRequest.errorListener) {
            // Both callbacks hide the loading dialog; only a result of "1" reaches handleWeekData.
            @Override
            public void onResponse(JSONObject response) {
                loadingDialog.hide();
                if ("1".equals(response.optString("result"))) {
                    handleWeekData(response);
                } else {
                    showNoData();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ServerUtils.showToastRes(context, R.string.net_worse_try_again);
                loadingDialog.hide();
                showNoData();
            }
        });
    }

    /**
     * Sums the week's rows into the totals, places each day's steps in its weekday slot and counts
     * the days that reached the step target, then draws the chart. Any parse error stops the whole
     * pass, clears the sums and shows the empty state.
     */
    private void handleWeekData(JSONObject response) {
        try {
            // getJSONObject and getJSONArray throw when data or week_data is absent, which lands
            // in the catch and the empty state.
            weekData = response.getJSONObject("data").getJSONArray("week_data");

            if (weekData.length() == 0) {
                showNoData();
            } else {
                int times = 0;
                for (int i = 0; i < weekData.length(); i++) {
                    // Blank strings are skipped, but a non-numeric one throws
                    // NumberFormatException and aborts the whole pass through the catch,
                    // discarding rows already summed.
                    if (!StringUtils.isBlank(weekData.getJSONObject(i).getString("c_step"))) {
                        totalSteps = totalSteps + Integer.parseInt(weekData.getJSONObject(i).getString("c_step"));
                    }
                    if (!StringUtils.isBlank(weekData.getJSONObject(i).getString("c_calorie"))) {
                        totalCalories = totalCalories + Integer.parseInt(weekData.getJSONObject(i).getString("c_calorie"));
                    }
                    if (!StringUtils.isBlank(weekData.getJSONObject(i).getString("c_distance"))) {
                        totalDistance = totalDistance + Float.parseFloat(weekData.getJSONObject(i).getString("c_distance"));
                    }
                    // index - 1 must fall in 0..6; a value outside 1..7 throws
                    // ArrayIndexOutOfBoundsException below and the catch clears everything.
                    int index = DateUtils.getDayOfWeek(weekData.getJSONObject(i).getString("c_date"));
                    LogUtils.log("每天步数对应的index：", index + "==" + weekData.getJSONObject(i).getString("c_date") + "==" + weekData.getJSONObject(i).getString("c_step"));
                    // Like the totals above, an empty c_step leaves the day's slot at 0.
                    if (!StringUtils.isBlank(weekData.getJSONObject(i).getString("c_step"))) {
                        stepData[index - 1] = Integer.parseInt(weekData.getJSONObject(i).getString("c_step"));
                        // The target is re-read for each row, and a blank stored target means
                        // 10000; for example, 9999 steps does not count toward times, while 10000
                        // does.
                        int targetStep = Integer.valueOf(StringUtils.isBlank(dataStore.getTargetSteps())
                                ? "10000" : dataStore.getTargetSteps());
                        if (Integer.parseInt(weekData.getJSONObject(i).getString("c_step")) >= targetStep)
                            times = times + 1;
                    }
                }
                LogUtils.log("周运动总步数：", totalSteps + "");
                LogUtils.log("周运动总卡路里：", totalCalories + "");
                LogUtils.log("周运动总距离：", totalDistance + "");
                if (StringUtils.isBlank(totalSteps + "")) {
                    stepsText.setText(R.string.sleep_gang);
                } else {
                    stepsText.setText(totalSteps + "");
                }
                // Shows the count of days that reached the target, matching the reach_count label
                // set in initViews, not a percentage.
                percentText.setText(times + "");

                if (StringUtils.isBlank(totalCalories + "")) {
                    calorieText.setText(R.string.sleep_gang);
                } else {
                    calorieText.setText(totalCalories + "");
                }

                if (StringUtils.isBlank(decimalFormat.format(totalDistance))) {
                    distanceText.setText(R.string.sleep_gang);
                } else {
                    // Replacing commas keeps Float.valueOf working where the locale formats 3.456
                    // as "3,46"; it becomes "3.46".
                    String dist = decimalFormat.format(totalDistance).replace(",", ".");
                    // Unit type 1 shows kilometres unchanged; any other value divides by 1.61, so
                    // 3.22 km shows as 2 and the label switches to the miles string.
                    if (settingsStore.getUnitType() == 1) {
                        distanceText.setText(dist);
                    } else {
                        // kilometres to miles
                        distanceText.setText(ServerUtils.formatFloat(2, Float.valueOf(dist) / 1.61f));
                        distanceLabel.setText(R.string.week_distance_mi);
                    }
                }

                if (StringUtils.isBlank(totalSteps + "")) {
                    barChart.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    barChart.setVisibility(View.VISIBLE);
                    noDataText.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.GONE);
                    // buildChartData copies each stepData value into a BarEntry now, so zeroing
                    // the array below does not change the drawn bars.
                    BarData chartData = buildChartData(7);
                    setupChart(barChart, chartData);
                }
                // The sums are fields, not locals, so they are reset here for the next response;
                // an early exception resets them in the catch below.
                for (int i = 0; i < stepData.length; i++) {
                    stepData[i] = 0;
                }
                totalSteps = 0;
                totalCalories = 0;
                totalDistance = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            for (int i = 0; i < stepData.length; i++) {
                stepData[i] = 0;
            }
            totalSteps = 0;
            totalCalories = 0;
            totalDistance = 0;
            showNoData();
        }
    }

    @Override
    public void onClick(View view) {
        // Both arrows derive the anchor passed to getRequestDateDaysAgo as
        // DateUtils.getDayOfWeek(today) + 7 * (-weekOffset - 1); with a day-of-week of 3,
        // weekOffset -1 gives 3 and -2 gives 10.
        switch (view.getId()) {
            case R.id.btn_exercise_day_left:
                // Decremented first so the candidate week can be computed, and restored below if
                // that week is refused.
                weekOffset--;
                try {
                    // If this throws, selectedDate keeps its previous value and the registration
                    // check below runs against that.
                    selectedDate = DateUtils.getRequestDateDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday()) + (-weekOffset - 1) * 7);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only a week that DateUtils.isEarlier accepts against registerDate is loaded;
                // otherwise the offset is restored and a toast is shown instead of a request.
                if (DateUtils.isEarlier(registerDate, selectedDate)) {
                    weekOffset++;
                    weekOffset--;
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.show(getString(R.string.loading0));
                    // Offset -1 has a fixed label. Older weeks get a computed week label, placed
                    // before the localized notice for the China locale and after it otherwise.
                    if (weekOffset == -1) {
                        dateText.setText(R.string.last_week);
                    } else {
                        try {
                            if (ServerUtils.isChinaLocale(activity)) {
                                dateText.setText(DateUtils.getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday())
                                        + (-weekOffset - 1) * 7) + getString(R.string.day_week_notice));
                            } else {
                                dateText.setText(getString(R.string.day_week_notice) + DateUtils.getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday())
                                        + (-weekOffset - 1) * 7));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        String date = DateUtils.getRequestDateDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday()) + (-weekOffset - 1) * 7);
                        // Arrow requests always ask for a full 7 days from the anchor date.
                        requestWeekData(userId, date, 7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    weekOffset++;
                    Toast.makeText(activity, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_exercise_day_right:
                // At offset 0 there is no later week, so only a toast is shown and nothing is
                // requested.
                if (weekOffset == 0) {
                    Toast.makeText(activity, R.string.next_week_is_coming, Toast.LENGTH_SHORT).show();
                } else {
                    weekOffset++;
                    // The new dialog replaces the field's reference, and it is the one the
                    // response will hide.
                    loadingDialog = new WaitDialog(activity);
                    loadingDialog.show(getString(R.string.loading0));
                    if (weekOffset == 0) {
                        dateText.setText(R.string.this_week);
                    } else if (weekOffset == -1) {
                        dateText.setText(R.string.last_week);
                    } else {
                        try {
                            if (ServerUtils.isChinaLocale(activity)) {
                                // -(weekOffset + 1) * 7 equals the left arrow's (-weekOffset - 1)
                                // * 7, so both directions reach the same anchor for a given
                                // offset.
                                dateText.setText(DateUtils.getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday())
                                        + -(weekOffset + 1) * 7) + getString(R.string.day_week_notice));
                            } else {
                                dateText.setText(getString(R.string.day_week_notice) + DateUtils.getWeekLabelDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday())
                                        + -(weekOffset + 1) * 7));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        String date = DateUtils.getRequestDateDaysAgo(DateUtils.getDayOfWeek(DateUtils.getToday()) + -(weekOffset + 1) * 7);
                        requestWeekData(userId, date, 7);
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
     * Builds one bar data set from the first count weekday labels and stepData slots, so count
     * must not exceed 7; bar values are not drawn and highlighting is off.
     */
    private BarData buildChartData(int count) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(weekdayNames[i]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            float val = stepData[i];
            yVals1.add(new BarEntry(val, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "");
        set1.setColor(getResources().getColor(R.color.my_exercise_line_chart_color));
        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData cd = new BarData(xVals, dataSets);
        return cd;
    }

    /**
     * Sets up a white bar chart that can be dragged but not zoomed, with hidden y axes, grid lines
     * and legend, attaches the heart marker pop-up, and animates the bars upward over 2500 ms.
     */
    private void setupChart(BarChart chart, BarData data) {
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
        chart.zoom(1, 1f, 1, 1f);

        // set data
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

        HeartMarkerView mv = new HeartMarkerView(activity, R.layout.heart_markview_pop);
        chart.setMarkerView(mv);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        chart.animateY(2500);
    }

    /**
     * Every failure path ends here; it resets the value fields to the placeholder string and the
     * target label to the weekly total title, and swaps the chart for the empty layout.
     */
    final void showNoData() {
        stepsText.setText(R.string.sleep_gang);
        targetText.setText(R.string.total_step_week);
        percentText.setText(R.string.sleep_gang);
        calorieText.setText(R.string.sleep_gang);
        distanceText.setText(R.string.sleep_gang);
        barChart.setVisibility(View.GONE);
        noDataText.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
    }
}
