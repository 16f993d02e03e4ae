/*
 * Shows one day of the user's heart-rate readings and lets the user move between days. Each change
 * of day (startup, the left or right arrow, or a calendar pick) sets currentDate and the date
 * label, then calls requestHeartData, which posts a request. PoHeartRecordListener passes the
 * reply to handleHeartResponse or to showNoData. handleHeartResponse splits the day's
 * comma-separated readings and skips zeros, works out the highest, lowest and latest readings and
 * two averages, fills the text views, and then builds the line chart from heartScores. Days run
 * from the stored registration date up to today, tracked as dayOffset, where 0 is today.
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

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.AppManager;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.ui.heartlinechart.HeartLineChartView;
import com.melrenia.fitlive.view.HeartMarkerView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率 日界面，显示一天的
 */
public class PoHeartRecoedActivity extends Activity implements
		View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
	/**
	 * Log tag; PoHeartRecordListener also logs each reply under it.
	 */
	protected static final String TAG = "OldHeartRecoedActivity";

	public static final int PRIMARY_COLOR = Color.parseColor("#3e99ff");
	public static final int RED_COLOR = Color.parseColor("#ff0000");
	public static final int MAGENTA_COLOR = Color.parseColor("#ff00ff");
	public static final int DARK_BLUE_COLOR = Color.parseColor("#0000ff");
	/**
	 * Static and mutable: each call to createChartData replaces it with a new array sized to that
	 * day's number of points.
	 */
	public static int[] CHART_COLORS = new int[] { RED_COLOR, MAGENTA_COLOR,
			DARK_BLUE_COLOR, DARK_BLUE_COLOR, DARK_BLUE_COLOR, DARK_BLUE_COLOR };
	public static final int AXIS_COLOR = Color.parseColor("#3e99ff");
	public static final int LINE_COLOR = Color.parseColor("#3e99ff");
	public static final int GRID_TEXT_COLOR = Color.parseColor("#5a5a5b");

	/**
	 * 当前显示的是那天的数据
	 */
	private int dayOffset = 0;
	public static final int DEFAULT_OFFSET = 0;

	private Context context;
	private TextView recentHeartView, aveHeartView;
	private LinearLayout todayLayout, lastTopLayout, lastBottomLayout;
	private TextView aveHeartLastView, stayUpAveHeartLastView,
			topHeartLastView, lowHeartLastView;
	/** 心率分析 **/
	private TextView recentHeartInfoView;
	/** 当天的心率,包括最高最低 **/
	private TextView topHeartView, lowHeartView, stayUpAveHeartView;
	private TextView dateView, titleView;
	/** 日期 左键 右键 **/
	private ImageButton leftButton, rightButton, calendarButton;
	
	private LineChart heartChart;
	private HeartLineChartView heartLineChartView;
	/** 没有数据时的布局 **/
	private LinearLayout noDataLayout;
	private RelativeLayout dayRecentLayout, chartIconLayout, calendarLayout;
	/** 下面是两根线分割线 **/
	private View dividerTwo, dividerThree;

	/**
	 * Package-private so PoHeartRecordListener can hide it. initData and both arrow buttons put a
	 * new WaitDialog here before each request, and the listener hides whichever dialog this field
	 * holds when the reply arrives.
	 */
	WaitDialog loadingDialog;
	private AppManager appManager;

	private Intent intent;
	/**
	 * Holds day_data.havedata from the last reply; the value "no" sends the screen to showNoData.
	 */
	private String hasData;
	/** 当前界面的数据是那一天的 **/
	private String currentDate;
	/** 注册日期 **/
	private String registerDate;
	/** 用户id **/
	private String uid;

	/** 心率值 **/
	private String heartScores = "";
	/**
	 * Holds the non-zero readings of the reply being parsed. It is cleared after each parse so
	 * that readings from one day are not counted again for the next.
	 */
	private List<String> heartValueList = new ArrayList<>();

	private MaterialCalendarView calendarView;
	
	private Dialog calendarDialog;
	/**
	 * Bounds of the calendar: the registration date and today. Both are rebuilt each time the
	 * calendar dialog opens.
	 */
	Calendar minDate, maxDate;
	private String sleepAvgHeartText;
	/**
	 * The last request envelope built by requestHeartData; it is the body that HttpClient.post
	 * sends.
	 */
	private JSONObject requestJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_recoed2);
		appManager = AppManager.getInstance();
		appManager.addActivity(this);
		context = this;
		intent = new Intent();
		// Views must be looked up before initData, because initData writes dateView and its reply
		// fills the other views.
		initViews();
		initData();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.public_head_title);
		titleView.setText(getString(R.string.heart));
		findViewById(R.id.public_head_back).setOnClickListener(this);
		dateView = (TextView) findViewById(R.id.tv_heart_day_date);
		leftButton = (ImageButton) findViewById(R.id.btn_heart_day_left);
		rightButton = (ImageButton) findViewById(R.id.btn_heart_day_right);
		calendarButton = (ImageButton) findViewById(R.id.btn_heart_day_calender);
		
		recentHeartView = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart);
		aveHeartView = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart);
		topHeartView = (TextView) findViewById(R.id.tv_day_heart_record_top_heart);
		lowHeartView = (TextView) findViewById(R.id.tv_day_heart_record_low_heart);
		stayUpAveHeartView = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart);

		aveHeartLastView = (TextView) findViewById(R.id.tv_day_heart_record_ave_heart_last);
		stayUpAveHeartLastView = (TextView) findViewById(R.id.tv_day_heart_record_stayup_ave_heart_last);
		topHeartLastView = (TextView) findViewById(R.id.tv_day_heart_record_top_heart_last);
		lowHeartLastView = (TextView) findViewById(R.id.tv_day_heart_record_low_heart_last);

		recentHeartInfoView = (TextView) findViewById(R.id.tv_heart_record_day_recent_heart_info);
		
		heartChart = (LineChart) findViewById(R.id.heart_record_barchart);
		heartLineChartView = (HeartLineChartView) findViewById(R.id.heart_record_line_chart);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_heart_record_nodata);

		recentHeartView.setTypeface(FontUtils.getNumberTypeface(context));
		aveHeartView.setTypeface(FontUtils.getNumberTypeface(context));
		topHeartView.setTypeface(FontUtils.getNumberTypeface(context));
		lowHeartView.setTypeface(FontUtils.getNumberTypeface(context));
		stayUpAveHeartView.setTypeface(FontUtils.getNumberTypeface(context));
		aveHeartLastView.setTypeface(FontUtils.getNumberTypeface(context));
		stayUpAveHeartLastView.setTypeface(FontUtils.getNumberTypeface(context));
		topHeartLastView.setTypeface(FontUtils.getNumberTypeface(context));
		lowHeartLastView.setTypeface(FontUtils.getNumberTypeface(context));

		dayRecentLayout = (RelativeLayout) findViewById(R.id.rl_heart_record_day_recent_heart);
		chartIconLayout = (RelativeLayout) findViewById(R.id.rl_heart_chart_icon);
		dividerTwo = findViewById(R.id.view_heart_record_two);
		dividerThree = findViewById(R.id.view_heart_record_three);
		todayLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_today);
		lastTopLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_top);
		lastBottomLayout = (LinearLayout) findViewById(R.id.ll_heart_recoed_last_bottom);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_head_back:
			appManager.finishActivity(this);
			break;
		case R.id.btn_heart_day_right:
			// An offset of 0 means today's data is already shown, so the screen cannot move
			// forward.
			if (dayOffset == 0) {
				Toast.makeText(context, R.string.next_day_is_coming, Toast.LENGTH_SHORT)
						.show();
				return;// 最多查询到今天的
			}

			if (dayOffset == -1) {
				prepareNextDay();
			}

			// Example: going forward from an offset of -3 gives -2, and the date label,
			// currentDate and the request all use the date for -2.
			dayOffset++;
			loadingDialog = new WaitDialog(context);
			loadingDialog.show(getString(R.string.loading0));

			currentDate = DateUtils.getDateByOffset(dayOffset);
			dateView.setText(DateUtils.getDateByOffset(dayOffset));
			requestHeartData(uid, DateUtils.getDateByOffset(dayOffset));
			break;
		// The left arrow stops when the date at the current offset equals registerDate. This is a
		// plain string compare, so registerDate must be in the same yyyy-MM-dd form that DateUtils
		// returns.
		case R.id.btn_heart_day_left:
			// 是否已经到了注册时间（最早时间）
			if (DateUtils.getDateByOffset(dayOffset).equals(registerDate)) {
				Toast.makeText(context, R.string.no_data_in_front, Toast.LENGTH_SHORT)
						.show();
			} else {
				loadingDialog = new WaitDialog(context);
				loadingDialog.show(getString(R.string.loading0));

				dayOffset--;
				currentDate = DateUtils.getDateByOffset(dayOffset);
				dateView.setText(DateUtils.getDateByOffset(dayOffset));
				requestHeartData(uid, DateUtils.getDateByOffset(dayOffset));
			}
			// Runs in both branches, so even a refused step to the left swaps the today panel for
			// the two last-record panels; nothing in this class shows the today panel again.
			showLastRecordLayout();
			break;
		case R.id.btn_heart_day_calender:
			showCalendarDialog();
			break;
		// The dialog's full-screen background layout; tapping it closes the calendar without
		// changing the day.
		case R.id.rl_calendarview:
			calendarDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void initData() {
		dateView.setText(DateUtils.getToday());
		// An empty uid is still sent if none is stored.
		uid = PrefsUtil.getString(context, "uid", "");
		currentDate = DateUtils.getToday();

		// registTime may carry a time after a space; only the part before the first space is kept
		// as the date. A fixed fallback date is used when nothing is stored.
		registerDate = PrefsUtil.getString(context, "registTime", "");
		if (StringUtils.isEmpty(registerDate)) {
			registerDate = "2016-05-01";
		} else {
			registerDate = registerDate.split(" ")[0];
		}

		// The first load shows its own dialog, which the listener hides when the reply comes back.
		loadingDialog = new WaitDialog(context);
		loadingDialog.show(getString(R.string.loading0));

		requestHeartData(uid, currentDate);
	}

	private void requestHeartData(String uid, String date) {
		try {
			// Envelope form: {"c": controller, "m": "getDayHeartData", "data": {"c_uid",
			// "c_date"}}. The date must be yyyy-MM-dd, as DateUtils and the calendar produce it.
			JSONObject data = new JSONObject();
			data.put("c_uid", uid);
			data.put("c_date", date);
			JSONObject json = new JSONObject();
			json.put("c", "ctl000016");
			json.put("m", "getDayHeartData");
			json.put("data", data);
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpClient.post(context, ServerUtils.SERVER_URL,
				"OldHeartRecoedActivity", requestJson, new PoHeartRecordListener(this, context,
						BaseRequest.listener, BaseRequest.errorListener));
	}

	/**
	 * 处理服务器返回数据展示
	 * @param response 服务返回数据
	 */
	void handleHeartResponse(JSONObject response) {
		System.out.println("后台下载下来的心率是完整 = "
				+ response.toString());
		try {
			// Each key below is read with getJSONObject or getString, which throw JSONException
			// when it is missing; the catch at the end then leaves the views as they were.
			hasData = response.getJSONObject("data").getJSONObject("day_data").getString("havedata");
			if ("no".equals(hasData)) {
				showNoData();
			} else {
				// Kept in a field because createChartData splits it again to build the chart.
				heartScores = response.getJSONObject("data")
						.getJSONObject("day_data").getString("c_totalscore");
				sleepAvgHeartText = response.getJSONObject("data")
						.getJSONObject("day_data")
						.getString("c_sleep_avg_heart");
				LogUtils.log("心率数组为：", heartScores);

				System.out.println("后台下载下来的心率是 = "
						+ heartScores);
				if (StringUtils.isBlank(heartScores)) {
					showNoData();
				} else {
					// Zeros mark slots with no reading. They are left out of the statistics but
					// are still plotted, because the chart uses heartS.
					String[] heartS = heartScores.split(",");
					for (int i = 0; i < heartS.length; i++) {
						if (!"0".equals(heartS[i])) {
							heartValueList.add(heartS[i]);
						}
					}
					int maxHeart = 0;
					int minHeart = 0;
					String lastHeart = "";
					// A string made only of zeros gives an empty list; the screen shows the
					// no-data state and returns before the clear further down, which is not needed
					// here since the list is already empty.
					if (heartValueList.size() == 0) {
						showNoData();
						return;
					} else {
						// 数组中第一个不为0的值
						maxHeart = Integer.parseInt(heartValueList.get(0));
						minHeart = Integer.parseInt(heartValueList.get(0));
						// 数组中最后一个不为0的值
						lastHeart = heartValueList.get(heartValueList.size() - 1);
					}
					
					// During the loops these fields hold sums and counts, and after the divisions
					// they hold the averages. They are reset here so that an earlier day's totals
					// do not carry over.
					dayHeartCount = 0;
					sleepHeartCount = 0;
					dayAvgHeart = 0;
					sleepAvgHeart = 0;
					
					/**全天最大最小值**/
					for (int i = 0; i < heartValueList.size(); i++) {
						// Example: for "0,70,0,81" the list is [70, 81], so the highest is 81, the
						// lowest 70 and the latest 81.
						if (maxHeart < Integer.parseInt(heartValueList.get(i))) {
							maxHeart = Integer.parseInt(heartValueList.get(i));
						}
						if (minHeart > Integer.parseInt(heartValueList.get(i))) {
							minHeart = Integer.parseInt(heartValueList.get(i));
						}
						/**全天平均心率**/
						dayHeartCount++;
						dayAvgHeart += Integer.parseInt(heartValueList.get(i));
					}
					/**静态心率**/
					for (int i = 0; i < heartS.length; i++) {
						// Only the first eight slots of the raw array, zeros excluded, count
						// toward the sleep average; their position is taken from heartS, not from
						// the filtered list.
						if (!"0".equals(heartS[i]) && i < 8) {
							sleepHeartCount++;
							sleepAvgHeart += Integer.parseInt(heartS[i]);
						}
					}
					
					System.out.println("全天平均心率 个数 = " + dayAvgHeart);
					System.out.println("全天平均心率 个数 = " + dayHeartCount);
					// Integer division truncates: for 70 and 81 the sum is 151, and 151 / 2 gives
					// 75.
					if (dayHeartCount != 0) {
						dayAvgHeart = dayAvgHeart / dayHeartCount;
					}
					System.out.println("睡眠平均心率 个数 = " + sleepAvgHeart);
					System.out.println("睡眠平均心率 个数 = " + sleepHeartCount);
					if (sleepHeartCount != 0) {
						sleepAvgHeart = sleepAvgHeart / sleepHeartCount;
					}
					System.out.println("全天平均心率 = " + dayAvgHeart);
					System.out.println("睡眠平均心率 = " + sleepAvgHeart);
					
					
					LogUtils.log("心率数组的最大值和最小值和最后一条不为0的值为:", maxHeart + ":" + minHeart + ":" + lastHeart);
					
					if (StringUtils.isBlank("" + maxHeart)) {
						topHeartView.setText(R.string.sleep_gang);
						topHeartLastView.setText(R.string.sleep_gang);
					} else {
						topHeartView.setText("" + maxHeart);
						topHeartLastView.setText("" + maxHeart);
					}
					if (StringUtils.isBlank("" + minHeart)) {
						lowHeartView.setText(R.string.sleep_gang);
						lowHeartLastView.setText(R.string.sleep_gang);
					} else {
						lowHeartView.setText("" + minHeart);
						lowHeartLastView.setText("" + minHeart);
					}
					if (StringUtils.isBlank("" + lastHeart)) {
						recentHeartView.setText(R.string.sleep_gang);
					} else {
						recentHeartView.setText("" + lastHeart);
					}
					// The latest reading picks one of seven fixed texts: under 30, 30 to 40, 41 to
					// 49, 50 to 85, 86 to 99, 100 to 119, and 120 or more. For example, 72 falls
					// in the fourth band.
					if (Integer.parseInt(lastHeart) < 30) {
						recentHeartInfoView.setText("11111");
					} else if (Integer.parseInt(lastHeart) <= 40) {
						recentHeartInfoView.setText("2222");
					} else if (Integer.parseInt(lastHeart) <= 49) {
						recentHeartInfoView.setText("3333");
					} else if (Integer.parseInt(lastHeart) <= 85) {
						recentHeartInfoView.setText("44444");
					} else if (Integer.parseInt(lastHeart) <= 99) {
						recentHeartInfoView.setText("5555");
					} else if (Integer.parseInt(lastHeart) <= 119) {
						recentHeartInfoView.setText("6666");
					} else {
						recentHeartInfoView.setText("7777");
					}
					
					/**睡眠平均心率**/
					if (sleepAvgHeart != 0) {
						// sleepAvgHeart stays 0 when none of the first eight slots has a reading,
						// and the else branch then shows the placeholder.
						aveHeartView.setText(String.valueOf(sleepAvgHeart));
						aveHeartLastView.setText(String.valueOf(sleepAvgHeart));
					} else {
						aveHeartView.setText(R.string.sleep_gang);
						aveHeartLastView.setText(R.string.sleep_gang);
					}
					/**全天平均心率***/
					if (dayAvgHeart != 0) {
						stayUpAveHeartView.setText(String.valueOf(dayAvgHeart));
						stayUpAveHeartLastView.setText(String.valueOf(dayAvgHeart));
					} else {
						stayUpAveHeartView.setText(R.string.sleep_gang);
						stayUpAveHeartLastView.setText(R.string.sleep_gang);
					}

					// The chart and its icon row are made visible again here, since a previous
					// no-data day will have hidden them.
					heartChart.setVisibility(View.VISIBLE);
					chartIconLayout.setVisibility(View.VISIBLE);
					noDataLayout.setVisibility(View.GONE);

					// The point count is the length of the raw array, so every slot, including
					// zeros, gets one x position.
					LineData mLineData = createChartData(heartS.length);
					setupChart(heartChart, mLineData);
				}
				// The list is shared across replies and must be empty before the next day is
				// parsed.
				heartValueList.clear();
			}
		} catch (JSONException e) {
			// A malformed reply only prints the stack trace; the loading dialog has already been
			// hidden by the listener.
			e.printStackTrace();
		}
	}

	private void setupChart(LineChart mChart, LineData lineData) {

		// Sets up style and interaction only; the data is passed in already built by
		// createChartData.
		mChart.setDrawBorders(false);
	    mChart.setDescription("");
	    mChart.setNoDataTextDescription("");
	    /** 是否显示表格颜色 **/
	    mChart.setDrawGridBackground(true);
	    mChart.setGridBackgroundColor(Color.TRANSPARENT);
	    
	    /** 是否可以触摸 **/
	    mChart.setTouchEnabled(true);
	    /** 是否可以拖动 **/
	    mChart.setDragEnabled(true);
	    /** 是否可以缩放 x和y轴 **/
	    mChart.setScaleEnabled(false);
	    mChart.setScaleYEnabled(false);
	    mChart.setDoubleTapToZoomEnabled(false);
	    mChart.setPinchZoom(false);
	    
	    mChart.setBackgroundColor(Color.TRANSPARENT);
	    // Zooms by 1 on both axes around (1, 1), which leaves the scale as it is.
	    mChart.zoom(1f, 1f, 1f, 1f);
	    
	    /** 设置数据 **/
		mChart.setData(lineData);
	    
		/** 设置X轴样式 **/
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawLabels(true);
		xAxis.setAxisLineColor(AXIS_COLOR);
		xAxis.setAxisLineWidth(1.5f);
		xAxis.setDrawGridLines(false);
		// Skipping 11 labels leaves one x label slot for every 12 points.
		xAxis.setLabelsToSkip(11);
		
		Legend mLegend = mChart.getLegend();// 设置比例图标示
		
        mLegend.setForm(Legend.LegendForm.SQUARE);
        mLegend.setFormSize(10f);
        mLegend.setTextColor(Color.parseColor("#ff0000"));
        mLegend.setMaxSizePercent(0.95f);
        // The legend is styled but then disabled, so it takes no space.
        mLegend.setEnabled(false);
        
		/** 弹出窗口 **/
		HeartMarkerView2 mv = new HeartMarkerView2(context, R.layout.po_heart_markview_pop);
		mChart.setMarkerView(mv);
		
		/** 设置左边 **/
		mChart.getAxisLeft().setAxisLineColor(Color.TRANSPARENT);
		// The axis line and label text are transparent, so values are hidden while the axis still
		// spaces five label steps and starts at zero.
		mChart.getAxisLeft().setTextColor(Color.TRANSPARENT);
		mChart.getAxisLeft().setGridColor(GRID_TEXT_COLOR);
		mChart.getAxisLeft().setAxisLineWidth(1.5f);
		mChart.getAxisLeft().setDrawAxisLine(true);
		mChart.getAxisLeft().setDrawGridLines(false);
		mChart.getAxisLeft().setEnabled(true);
		// 35% of the value range is left free above the highest reading; the axis starts at 0.
		mChart.getAxisLeft().setSpaceTop(35f);
		mChart.getAxisLeft().setStartAtZero(true);
		mChart.getAxisLeft().setLabelCount(5, false);
        
		mChart.getAxisRight().setDrawGridLines(false);
		mChart.getAxisRight().setEnabled(true);
		mChart.getAxisRight().setAxisLineColor(Color.TRANSPARENT);
		mChart.getAxisRight().setTextColor(Color.TRANSPARENT);
		
		// Grows the line up from the x axis over 1500 ms each time data is set.
		mChart.animateY(1500);
	}
	
	/**
	 * 设置心率数据
	 * @param count 表示图表中有多少个坐标点
	 */
	private LineData createChartData(int count) {
		/** 横坐标的值 **/
		ArrayList<String> xVals = new ArrayList<>();
		// Every x label is empty, so only the y values carry information.
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				xVals.add("");
			} else {
				xVals.add("");
			}
		}
		// Reads the heartScores field again, so handleHeartResponse must set it before calling
		// this method.
		String[] heartS = heartScores.split(",");
		
		ArrayList<Entry> yVals = new ArrayList<>();
		CHART_COLORS = new int[count];
		for (int i = 0; i < count; i++) {
			// Zeros are plotted as real points at 0, which dips the line where readings are
			// missing. A non-numeric slot makes parseFloat throw.
			float mult = Float.parseFloat(heartS[i]);
			yVals.add(new BarEntry(mult, i));
		}
		
		/** Y轴的数据集合 **/
		LineDataSet set = new LineDataSet(yVals, "");
		set.setLineWidth(1f);
		set.setCircleSize(3f);
		set.setDrawCircleHole(true);
		set.setCircleColor(LINE_COLOR);
		set.setDrawValues(false);
		// A fully transparent highlight hides the crosshair, so only the marker view marks the
		// touched point.
		set.setHighLightColor(Color.parseColor("#00000000"));
		set.setDrawCubic(true);
		// A low intensity rounds the corners only slightly, keeping the curve close to the real
		// readings.
		set.setCubicIntensity(0.05f);
		set.setFillColor(LINE_COLOR);
		set.setDrawFilled(true);
		// Out of 255, so the area under the line is drawn at about 30% opacity.
		set.setFillAlpha(76);
	    set.setColor(LINE_COLOR);
	    
	    ArrayList<LineDataSet> dataSets = new ArrayList<>();
	    dataSets.add(set);
	    
	    LineData data = new LineData(xVals, dataSets);
		return data;
	}
	
	/** 没有数据 **/
	final void showNoData() {
		// Puts the placeholder in every statistic view and swaps the charts for the no-data
		// layout; both listeners and handleHeartResponse call it.
		recentHeartView.setText(R.string.sleep_gang);
		aveHeartView.setText(R.string.sleep_gang);
		topHeartView.setText(R.string.sleep_gang);
		lowHeartView.setText(R.string.sleep_gang);
		stayUpAveHeartView.setText(R.string.sleep_gang);
		aveHeartLastView.setText(R.string.sleep_gang);
		stayUpAveHeartLastView.setText(R.string.sleep_gang);
		topHeartLastView.setText(R.string.sleep_gang);
		lowHeartLastView.setText(R.string.sleep_gang);
		heartChart.setVisibility(View.GONE);
		heartLineChartView.setVisibility(View.GONE);
		chartIconLayout.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	private void showLastRecordLayout() {
		// Hides the today row and shows the last-record panels and the third divider.
		dayRecentLayout.setVisibility(View.GONE);
		dividerThree.setVisibility(View.VISIBLE);
		todayLayout.setVisibility(View.GONE);
		lastTopLayout.setVisibility(View.VISIBLE);
		lastBottomLayout.setVisibility(View.VISIBLE);
	}
	
	private void prepareNextDay() {
	}
	
	/**
	 * Work fields for handleHeartResponse; see the reset before its loops.
	 */
	int dayAvgHeart = 0;
	int sleepAvgHeart = 0;
	int dayHeartCount = 0;
	int sleepHeartCount = 0;
	
	
	private void showCalendarDialog() {
		// A new translucent dialog is built on every open, so the calendar's bounds and selected
		// date always reflect currentDate and today.
		calendarDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		calendarDialog.setContentView(R.layout.calendar_view);
		calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
		calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
		calendarLayout.setOnClickListener(this);
		
		minDate = Calendar.getInstance();
		maxDate = Calendar.getInstance();
		// All three parses share one try block, so a failure on one skips the rest; any bound not
		// set stays at the current moment from Calendar.getInstance.
		try {
			calendarView.setSelectedDate(dateFormat.parse(currentDate));
			minDate.setTime(dateFormat.parse(registerDate));
			maxDate.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
		// Limits selection to the same range the arrows allow: from the registration date through
		// today.
		calendarView.state().edit().setMinimumDate(minDate.getTime()).commit();
		calendarView.state().edit().setMaximumDate(maxDate.getTime()).commit();
		calendarView.setOnDateChangedListener(this);
		calendarView.setOnMonthChangedListener(this);
		
		calendarDialog.setCanceledOnTouchOutside(true);
		calendarDialog.show();
	}
	
	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date,
							  boolean selected) {
		// Only reacts to a selection, not to a deselection. Unlike the arrows, no new WaitDialog
		// is shown here.
		if (selected) {
			calendarDialog.dismiss();
			currentDate = getSelectedDateText();
			requestHeartData(uid, getSelectedDateText());
			dateView.setText(getSelectedDateText());
			// Keeps dayOffset in step with the chosen day, so the arrows and their limit at 0
			// continue from that date.
			dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateText());
		}
	}
	
	@Override
	public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

	}
	
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formats the calendar's selection as yyyy-MM-dd to match DateUtils and the request. Without a
	 * selection it returns the text "No Selection", which would then be sent as the date.
	 */
	private String getSelectedDateText() {
		CalendarDay date = calendarView.getSelectedDate();
		if (date == null) {
			return "No Selection";
		}
		return dateFormat.format(date.getDate());
	}
	

	private void showHeartLineChart(String[] heartS) {
		String[] hex = new String[heartS.length];
		for (int i = 0; i < hex.length; i++) {
			int rand = new Random().nextInt(90) % (21);
			hex[i] = heartS[i];
			heartLineChartView.setTimeLabel(heartS);
			heartLineChartView.setData(heartS);
			heartLineChartView.refresh();
		}
	}
}
