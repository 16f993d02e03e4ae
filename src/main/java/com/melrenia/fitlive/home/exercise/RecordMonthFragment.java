/*
 * Shows one month of step records. On first display it requests the current month, and the left
 * and right buttons move monthOffset back or forward before requesting that month. handleMonthData
 * takes a month response, spreads each record's steps into a per-day list sized to that month, and
 * sums steps, calories and distance into fields. It also counts the records that reach the step
 * target, fills the summary texts and shows either a bar chart or the no-data views. It then
 * clears those fields so the next response starts from zero.
 */
package com.melrenia.fitlive.home.exercise;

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
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.view.ChartMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月记录
 *
 */
public class RecordMonthFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Used both as the log tag and as the request tag passed to HttpClient.post.
	 */
	protected static final String TAG = "RecordMonthFragment";

	private TextView dateText, stepsText, stepsTargetText, percentText,
			calorieText, distanceText, distanceLabelText, percentLabelText, noDataText;

	private ImageButton leftButton, rightButton;

	private BarChart barChart;

	/**
	 * 0 means the current month and negative values mean earlier months. The right button never
	 * raises it above 0, and the left button stops at the registration month.
	 */
	private int monthOffset = 0;

	private SettingsStore sportDataHelper;

	/**
	 * These four accumulators are added to with += and add(), so they hold data only while one
	 * response is being handled and must be emptied afterwards.
	 */
	private JSONArray monthDataArray;
	private int totalSteps = 0;
	private int totalCalories = 0;
	private float totalDistance = 0;
	private List<Integer> dailySteps = new ArrayList<>();

	private JSONObject requestJson;

	WaitDialog loadingDialog;

	private DecimalFormat decimalFormat;

	private DeviceInfo userSettings;
	/**
	 * registerDate is kept in dash-separated year-month-day form, because onClick splits it on "-"
	 * to get its year and month.
	 */
	private String userId, currentDate, registerDate, todayDate;
	private LinearLayout noDataLayout;

	@Override
	public View createContentView() {
		rootView = View.inflate(activity, R.layout.view_record, null);
		sportDataHelper = new SettingsStore(getActivity());
		userSettings = new DeviceInfo(getActivity());

		dateText = (TextView) rootView.findViewById(R.id.tv_exercise_day_date);

		leftButton = (ImageButton) rootView
				.findViewById(R.id.btn_exercise_day_left);
		rightButton = (ImageButton) rootView
				.findViewById(R.id.btn_exercise_day_right);

		// The month view moves only with the arrow buttons, so the calendar button is hidden.
		rootView.findViewById(R.id.btn_exercise_day_calender).setVisibility(
				View.GONE);

		// 步数里程热卡
		stepsText = (TextView) rootView
				.findViewById(R.id.tv_exercise_record_steps);
		stepsTargetText = (TextView) rootView
				.findViewById(R.id.tv_exercise_record_steps_target);
		percentText = (TextView) rootView
				.findViewById(R.id.tv_exercise_record_percent);
		calorieText = (TextView) rootView
				.findViewById(R.id.tv_exercise_record_calory);
		distanceText = (TextView) rootView
				.findViewById(R.id.tv_exercise_record_distance);
		distanceLabelText = (TextView) rootView
				.findViewById(R.id.tv_exercise_record_distance_text);
		percentLabelText = (TextView) rootView.findViewById(R.id.tv_exercise_record_percent_text);

		barChart = (BarChart) rootView
				.findViewById(R.id.exercise_record_barchart);

		noDataText = (TextView) rootView.findViewById(R.id.tv_exercise_record_nodata);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_exercise_record_nodata);

		// 步数总数、达标次数、卡路里总和、距离总和设置数字字体
		stepsText.setTypeface(FontUtils.getNumberTypeface(activity));
		percentText.setTypeface(FontUtils.getNumberTypeface(activity));
		calorieText.setTypeface(FontUtils.getNumberTypeface(activity));
		distanceText.setTypeface(FontUtils.getNumberTypeface(activity));

		leftButton.setOnClickListener(RecordMonthFragment.this);
		rightButton.setOnClickListener(RecordMonthFragment.this);

		return rootView;
	}

	@Override
	public void initViews() {

		// monthOffset starts at 0, so this title matches the month requested at the end of
		// initViews.
		dateText.setText(DateUtils.getCurrentMonth() + getString(R.string.month));

		stepsTargetText.setText(R.string.total_step_month);
		percentLabelText.setText(R.string.reach_count);
		distanceLabelText.setText(R.string.month_distance_km);

		decimalFormat = new DecimalFormat("0.00");

		// 用户的uid
		userId = PrefsUtil.getString(activity, "uid", "");
		// 当前日期
		currentDate = DateUtils.getToday();
		// 用户注册的日期
		registerDate = PrefsUtil.getString(activity, "registTime", "");
		// With no stored registration time a fixed fallback date is used. Otherwise only the part
		// before the first space is kept, which drops a time of day.
		if (StringUtils.isEmpty(registerDate)){
			registerDate = "2016-05-01";
		}else{
			registerDate = registerDate.split(" ")[0];
		}

		loadingDialog = new WaitDialog(activity);
		loadingDialog.show(getString(R.string.loading0));

		requestMonthData(userId, DateUtils.getCurrentMonth());

	}

	private void requestMonthData(String uid, String date) {

		// The body is built as a string with unquoted keys, which org.json's parser accepts.
		// c_date carries a year-month string, not a full date.
		String content = "{c:\"ctl000016\",m:\"getMonthSportData\",data:{c_uid:\"" + uid + "\",c_date:\"" + date + "\"}}";

		try {
			requestJson = new JSONObject(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The response object is given this fragment, along with the shared listeners from
		// BaseRequest.
		HttpClient.post(activity, ServerUtils.SERVER_URL, TAG, requestJson, new RecordMonthRequest(this, activity, BaseRequest.listener, BaseRequest.errorListener));

	}

	/**
	 * Expects data.month_data to be an array whose objects hold c_date, c_step, c_calorie and
	 * c_distance as strings. A missing key throws JSONException, which resets the accumulators
	 * below.
	 */
	void handleMonthData(JSONObject response) {

		try {
			monthDataArray = response.getJSONObject("data").getJSONArray("month_data");

			if (monthDataArray.length() == 0) {

				// An empty month only shows placeholders. The accumulators have not been touched
				// yet, so they need no reset here.
				showNoData();

			}else {

				int assignDate = 0;
				// Pre-fills one zero per day of the month at monthOffset. For example, a 30-day
				// month gives indices 0 to 29, and days with no record stay at 0.
				for (int i = 0; i < DateUtils.getDaysOfMonth(DateUtils.getMonthByOffset(monthOffset)); i++) {
					dailySteps.add(0);
				}

				LogUtils.log("月份集合的长度为:", "" + dailySteps.size());
				LogUtils.log("月份的天数为:", "" + DateUtils.getDaysOfMonth(DateUtils.getMonthByOffset(monthOffset)));

				int count = 0;

				for (int i = 0; i < monthDataArray.length(); i++) {

					// The day of the month is the third dash-separated part of c_date. Day 7
					// therefore writes index 6.
					assignDate = Integer.parseInt(monthDataArray.getJSONObject(i)
							.getString("c_date").split("-")[2]);

					// Empty or zero step strings are skipped. If the same day appears twice, set()
					// keeps the later value while totalSteps adds both.
					if (!StringUtils.isEmptyOrZero(monthDataArray.getJSONObject(i).getString("c_step"))){
						totalSteps += Integer.parseInt(monthDataArray.getJSONObject(i).getString("c_step"));
						dailySteps.set(assignDate-1, Integer.parseInt(monthDataArray.getJSONObject(i).getString("c_step")));
					}

					if (!StringUtils.isEmptyOrZero(monthDataArray.getJSONObject(i).getString("c_calorie"))){
						totalCalories += Integer.parseInt(monthDataArray.getJSONObject(i)
								.getString("c_calorie"));
					}

					if (!StringUtils.isEmptyOrZero(monthDataArray.getJSONObject(i).getString("c_distance"))){
						totalDistance += Float.parseFloat(monthDataArray.getJSONObject(i)
								.getString("c_distance"));
					}
					// Every record is counted against the target, including zero-step days. A zero
					// step count counts as reached only if the target itself is 0 or less. An
					// empty c_step counts as zero steps.
					int aimSteps = Integer.valueOf(StringUtils.isBlank(sportDataHelper.getTargetSteps())
							? "10000" : sportDataHelper.getTargetSteps());
					// c_step is read again here so that empty values, which were skipped above,
					// still take part in the target comparison as 0.
					String stepValue = monthDataArray.getJSONObject(i).getString("c_step");
					int realSteps = StringUtils.isEmpty(stepValue) ? 0 : Integer.parseInt(stepValue);
					if (realSteps >= aimSteps){
						//达到目标要求
						count++;
					}
				}

				LogUtils.log("月运动总步数：", totalSteps + "");
				LogUtils.log("月运动总卡路里：", "" + totalCalories);
				LogUtils.log("月运动总距离：", totalDistance + "");

				// 数值,tv显示实际数据
				if (StringUtils.isEmptyOrZero("" + totalSteps)){
					stepsText.setText(R.string.sleep_gang);
				}else{
					stepsText.setText(totalSteps+"");
				}
				percentText.setText("" + count);
				if (StringUtils.isEmptyOrZero("" + totalCalories)){
					calorieText.setText(R.string.sleep_gang);
				}else{
					calorieText.setText(totalCalories + "");
				}

				String distance="";
				if (StringUtils.isEmptyOrZero(decimalFormat.format(totalDistance)))
					distanceText.setText(R.string.sleep_gang);
				else {
					// DecimalFormat uses the locale's decimal separator, for example "12,50". The
					// comma is swapped for a dot so Float.valueOf below can parse it.
					distance = decimalFormat.format(
							totalDistance).replace(",",".");

					// Unit type 1 shows kilometres as received. Any other value divides by 1.61
					// and switches the label to miles, so 16.10 km becomes 10.0 before formatting.
					if(userSettings.getUnitType() == 1){
						distanceText.setText(distance);
					}else{
						distance = ServerUtils.formatFloat(2,Float.valueOf
								(distance)/1.61f);
						distanceText.setText(distance);
						distanceLabelText.setText(R.string.month_distance_mi);
					}
				}


				// 添加数据，并更新图表
				List<Integer> dataList = dailySteps;
				BarData barData;

				// Records can exist with all step counts at zero. In that case the summary is
				// still shown, but the chart is swapped for the no-data views.
				if (StringUtils.isEmptyOrZero(totalSteps+"")) {

					barChart.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.VISIBLE);

				} else {

					barChart.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.GONE);

					// One bar per day of the month, because dailySteps was sized to the month's
					// day count. The chart must be built before the list is cleared below.
					barData = buildChartData(dataList.size());
					setupChart(barChart, barData);

				}

				// The totals are accumulated in fields, so they must be reset here. Otherwise the
				// next month's response would add onto this one. A JSONException resets them in the
				// catch below.
				dailySteps.clear();
				totalSteps = 0;
				totalCalories = 0;
				totalDistance = 0.0f;

				LogUtils.log("月份集合清理后的长度为:", "" + dailySteps.size());

			}

		} catch (JSONException e) {
			e.printStackTrace();
			dailySteps.clear();
			totalSteps = 0;
			totalCalories = 0;
			totalDistance = 0.0f;
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_exercise_day_left:

				// 查看前一个月
				String stringYear = DateUtils.getMonthByOffset(monthOffset);
				// Turns the registration date into year-month form. Moving back stops when the
				// shown month equals it as a string, so both must use the same format.
				String checkDate = registerDate.split("-")[0]+"-"+registerDate.split("-")[1];

				if(stringYear.equals(checkDate)){
					Toast.makeText(activity,R.string.no_data_in_front,Toast.LENGTH_SHORT).show();
					return;
				}

				loadingDialog = new WaitDialog(activity);
				loadingDialog.show(getString(R.string.loading0));

				// The offset changes only after the guard has passed, so a refused click leaves
				// the title and data as they were.
				monthOffset -= 1;

				dateText.setText(DateUtils.getMonthByOffset(monthOffset)
						+ getString(R.string.month));

				requestMonthData(userId, DateUtils.getMonthByOffset(monthOffset));

				break;

			case R.id.btn_exercise_day_right:

				// 查看后一个月
				if(monthOffset == 0){
					Toast.makeText(activity,R.string.next_month_is_coming,Toast.LENGTH_SHORT).show();
					return;
				}

				loadingDialog = new WaitDialog(activity);
				loadingDialog.show(getString(R.string.loading0));

				monthOffset += 1;

				dateText.setText(DateUtils.getMonthByOffset(monthOffset)
						+ getString(R.string.month));

				requestMonthData(userId, DateUtils.getMonthByOffset(monthOffset));

				break;
		}

	}

	/**
	 * 生成柱状图数据
	 */
	private BarData buildChartData(int monthOfCurrent) {

		ArrayList<String> xVals = new ArrayList<String>();

		// X labels run from "1" to the day count. Bar i holds day i+1.
		for (int i = 1; i < monthOfCurrent + 1; i++) {
			xVals.add("" + i);
		}

		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

		for (int i = 0; i < monthOfCurrent; i++) {
			float val = (float) dailySteps.get(i);
			// In this chart API, BarEntry takes the value first and the x index second.
			yVals.add(new BarEntry(val, i));
		}

		BarDataSet set1;

		set1 = new BarDataSet(yVals, "");
		set1.setColor(getResources().getColor(
                R.color.my_exercise_line_chart_color));

		// Values and highlighting are turned off on the bars. Tapped values are shown through the
		// marker view set below.
		set1.setDrawValues(false);
		set1.setHighlightEnabled(false);

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);

		return data;
	}

	private void setupChart(BarChart barChart, BarData data) {

		barChart.setDrawBorders(false);
		barChart.setDescription("");// 数据描述
		// 如果没有数据的时候，会显示这个，类似ListView的EmptyView
		barChart.setNoDataTextDescription("");
		barChart.setDrawGridBackground(true);
		barChart.setGridBackgroundColor(Color.TRANSPARENT);

		// enable touch gestures
		barChart.setTouchEnabled(true);
		// 拖拽
		barChart.setDragEnabled(true);
		// 不可以缩放
		barChart.setScaleEnabled(false);
		barChart.setScaleYEnabled(false);
		barChart.setDoubleTapToZoomEnabled(false);
		// 不可分开缩放
		barChart.setPinchZoom(false);
		barChart.setBackgroundColor(Color.parseColor("#ffffff"));
		barChart.setDrawBarShadow(false);

		// Scale factors of 1 on both axes leave the current zoom unchanged.
		barChart.zoom(1.0f, 1.0f, 1.0f, 1.0f);

		barChart.setData(data);

		XAxis xl = barChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawLabels(true);
		xl.setAxisLineColor(Color.parseColor("#ffffff"));
		xl.setAxisLineWidth(1.0f);

		Legend l = barChart.getLegend();
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(6f);
		l.setTextColor(Color.GRAY);
		l.setEnabled(false);

        ChartMarkerView markerView = new ChartMarkerView(activity, R.layout.heart_markview_pop);

		barChart.setMarkerView(markerView);
		barChart.getAxisLeft().setDrawGridLines(false);
		barChart.getAxisRight().setDrawGridLines(false);

		barChart.getXAxis().setDrawGridLines(false);
		barChart.getAxisLeft().setEnabled(false);
		barChart.getAxisRight().setEnabled(false);

		// The bars grow upward over 2500 milliseconds.
		barChart.animateY(2500);// 执行动画

	}

	/**
	 * Only changes the views: all four summary texts show the placeholder, and the chart is
	 * swapped for the no-data views.
	 */
	final void showNoData(){

		stepsText.setText(R.string.sleep_gang);
		percentText.setText(R.string.sleep_gang);
		calorieText.setText(R.string.sleep_gang);
		distanceText.setText(R.string.sleep_gang);

		barChart.setVisibility(View.GONE);
		noDataText.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);

	}

}
