/*
 * Displays one day of the signed-in user's sleep: total, deep, light and stay-up times, wake
 * count, top heart rate, progress toward a target, and a chart with a seek bar that names the
 * segment under the thumb. createContentView binds the views, and initViews then requests today's
 * record. requestSleepData posts to the server with a response listener that is given this
 * fragment, and parseSleepData either fills the views or falls back to showNoData. The arrow
 * buttons and a calendar dialog change the shown day through dayOffset and currentDate, bounded by
 * the registration date and today, and each change sends a new request.
 */
package com.melrenia.fitlive.home.sleep;

import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.base.BaseFragment;
import com.melrenia.fitlive.bean.SleepData;
import com.melrenia.fitlive.dialog.WaitDialog;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.FontUtils;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.util.LogUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.util.StringUtils;
import com.melrenia.fitlive.view.SleepChartView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click, date-selection and month-change listener for its own buttons and calendar
 * dialog. The seek bar gets a separate listener object, which is given this fragment.
 */
public class SleepDayRecordFragment extends BaseFragment implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener
{
	/**
	 * Passed as the request tag to HttpClient.post.
	 */
	protected static final String TAG = "SleepDayRecordFragment";
	/**
	 * Normalized chart data, set by parseSleepData whenever a chart is drawn.
	 */
	SleepData sleepData;
	private SleepChartView chartView;
	private TextView deepSleepHourText,deepSleepMinText,lightSleepHourText,lightSleepMinText,stayUpHourText,stayUpMinText,targetTimeText,targetPercentText,wakeCountText,topHeartText;
	private ProgressBar progressBar;
	private SeekBar seekBar;
	RelativeLayout stateView;
	private TextView startTimeText,endTimeText,stateText,stateMiddleText;
	/**
	 * Raw strings copied by parseSleepData from the response's data.day_data object.
	 */
	private String totalSleepTime,sleepOriginal,deepSleepTime,lightSleepTime,stayUpTime,sleepTarget,wakeUpTimes,topHeartRate,hasData;
	private MaterialCalendarView calendarView;
	private RelativeLayout calendarLayout;
	/**
	 * Days relative to today: 0 is today and the left arrow makes it more negative. The right
	 * arrow refuses to go above 0.
	 */
	private int dayOffset = 0;
	private  Dialog calendarDialog ;
	String startTime;
	String endTime;
	Calendar startCalendar,endCalendar;
	/**
	 * Source of the sleep target; its value replaces the target sent by the server.
	 */
	private SettingsStore sleepHelper;
	/**
	 * Despite its name, holds the request body built by requestSleepData.
	 */
	private JSONObject responseJson;
	/**
	 * currentDate and registDate are yyyy-MM-dd strings; registDate is the earliest day that can
	 * be browsed.
	 */
	private String userId,currentDate,registDate;
	WaitDialog loadingDialog;
	private TextView dateText,sleepHourText,sleepMinText;
	private ImageButton leftButton,rightButton,calendarButton;
	private TextView noDataText;
	private LinearLayout noDataLayout;
	private ImageView moonView,sunView;
	private RelativeLayout chartLayout;
	private LinearLayout chartDescribeLayout;
	/**
	 * Used both to parse currentDate and registDate for the calendar and to format the picked
	 * date, so dates stay in one form.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// Shows the sleep segment under the given seek bar offset (minutes from the first segment)
	void showSleepStateAt(SleepData sleepData,int offset){
		if (sleepData==null){
			return;
		}
		// Converts the seek offset to an absolute minute: the first segment's start minute plus
		// the offset, minus one.
		int currentTime = Integer.valueOf(sleepData.sleepDataItems.get(0).getStartTimeMin())+offset-1;

		// Shows the first segment whose successor starts after currentTime: its start, the
		// successor's start as the end, and its state text. Example: segments starting at minutes
		// 1320, 1340 and 1400 with offset 30 give 1349. Index 0 fails because 1349 is not below
		// 1340, and index 1 matches because 1349 < 1400, so the start times of segments 1 and 2
		// are shown.
		for (int i = 0; i <sleepData.sleepDataItems.size() ; i++) {
			if(currentTime<Integer.valueOf(sleepData.sleepDataItems.get(i+1).getStartTimeMin())){
				startTimeText.setText(sleepData.sleepDataItems.get(i).startTime);
				endTimeText.setText(sleepData.sleepDataItems.get(i+1).startTime);
				String state  =sleepData.sleepDataItems.get(i).getSleepState(getActivity());
				stateText.setText(state);
				break;
			}
		}
		
	}

	@Override
	public View createContentView()
	{
		// Binds every view used later; the other methods dereference these fields without null
		// checks, so they depend on this having run.
		rootView = View.inflate(activity, R.layout.view_sleep_record, null);
		sleepHelper = new SettingsStore(getContext());
		stateView = (RelativeLayout) rootView.findViewById(R.id.sleep_state_view);
		startTimeText = (TextView) rootView.findViewById(R.id.tv_sleep_state_start_time);
		stateMiddleText = (TextView) rootView.findViewById(R.id.tv_sleep_state_ttt);
		endTimeText = (TextView) rootView.findViewById(R.id.tv_sleep_state_end_time);
		stateText = (TextView) rootView.findViewById(R.id.tv_sleep_state);
		seekBar = (SeekBar) rootView.findViewById(R.id.sleep_seek_bar);
		// The seek listener receives this fragment so that thumb movement can reach the segment
		// display.
		seekBar.setOnSeekBarChangeListener(new SleepDayRecordSeekListener(this));
		dateText = (TextView) rootView.findViewById(R.id.tv_sleep_day_date);
		sleepHourText = (TextView) rootView.findViewById(R.id.tv_day_sleep_time_hour);
		sleepMinText = (TextView) rootView.findViewById(R.id.tv_day_sleep_time_min);
		leftButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_day_left);
		rightButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_day_right);
		calendarButton = (ImageButton) rootView.findViewById(R.id.btn_sleep_day_calender);
		noDataText = (TextView) rootView.findViewById(R.id.tv_day_sleep_nodata);
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.lin_day_sleep_nodata);
		moonView = (ImageView) rootView.findViewById(R.id.iv_day_sleep_moon);
		sunView = (ImageView) rootView.findViewById(R.id.iv_day_sleep_sun);
		chartLayout = (RelativeLayout) rootView.findViewById(R.id.rl_sleep_chart_view);
		chartDescribeLayout = (LinearLayout) rootView.findViewById(R.id.ll_sleep_chart_describe);

		deepSleepHourText = (TextView) rootView.findViewById(R.id.tv_day_sleep_deep_hour);
		deepSleepMinText = (TextView) rootView.findViewById(R.id.tv_day_sleep_deep_min);
		lightSleepHourText = (TextView) rootView.findViewById(R.id.tv_day_sleep_light_hour);
		lightSleepMinText = (TextView) rootView.findViewById(R.id.tv_day_sleep_light_min);
		stayUpHourText = (TextView) rootView.findViewById(R.id.tv_day_sleep_stayup_hour);
		stayUpMinText = (TextView) rootView.findViewById(R.id.tv_day_sleep_stayup_min);
		targetTimeText = (TextView) rootView.findViewById(R.id.tv_days_sleep_target_time);
		targetPercentText = (TextView) rootView.findViewById(R.id.tv_days_sleep_target_time_percent);
		wakeCountText = (TextView) rootView.findViewById(R.id.tv_day_sleep_woke_count);
		topHeartText = (TextView) rootView.findViewById(R.id.tv_day_sleep_top_heart);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_day_sleep);


		// The numeric readouts share one typeface; only the target percentage uses the number
		// typeface.
		deepSleepHourText.setTypeface(FontUtils.getTypeface(activity));
		deepSleepMinText.setTypeface(FontUtils.getTypeface(activity));
		lightSleepHourText.setTypeface(FontUtils.getTypeface(activity));
		lightSleepMinText.setTypeface(FontUtils.getTypeface(activity));
		stayUpHourText.setTypeface(FontUtils.getTypeface(activity));
		stayUpMinText.setTypeface(FontUtils.getTypeface(activity));
		wakeCountText.setTypeface(FontUtils.getTypeface(activity));
		topHeartText.setTypeface(FontUtils.getTypeface(activity));
		sleepHourText.setTypeface(FontUtils.getTypeface(activity));
		sleepMinText.setTypeface(FontUtils.getTypeface(activity));
		targetPercentText.setTypeface(FontUtils.getNumberTypeface(activity));
		startTimeText.setTypeface(FontUtils.getTypeface(activity));
		endTimeText.setTypeface(FontUtils.getTypeface(activity));
		stateMiddleText.setTypeface(FontUtils.getTypeface(activity));

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		calendarButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void initViews()
	{
		// The stored user id, or an empty string if none is stored, is sent with every request.
		userId = PrefsUtil.getString(activity, "uid", "");
		currentDate =DateUtils.getToday();
		loadingDialog = new WaitDialog(activity);
		loadingDialog.show(getString(R.string.loading0));
		dateText.setText(DateUtils.getToday());
		registDate = PrefsUtil.getString(activity, "registTime", "");
		// A missing registration time falls back to a fixed default. Otherwise only the part
		// before the first space is kept, so a value with a time suffix becomes a bare date, the
		// form onClick compares against.
		if(StringUtils.isEmpty(registDate)){
			registDate = "2016-05-01";
		}else{
			registDate = registDate.split(" ")[0];
		}
		requestSleepData(userId,currentDate);
	}

	public void requestSleepData(String userid,String date)
	{
		// Builds the request as JSON text. JSONObject.quote escapes the user id and date into
		// valid string literals, and org.json's lenient parser accepts the unquoted keys.
		String requestString = "{c:\"ctl000016\",m:\"getDaySleepData\",data:{c_uid:"+JSONObject.quote(userid)+","+"c_date:"+JSONObject.quote(date)+"}}";
		try
		{
			responseJson = new JSONObject(requestString);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The response listener gets this fragment and the activity, plus the shared BaseRequest
		// success and error callbacks.
		HttpClient.post(activity,
				ServerUtils.SERVER_URL,
				TAG, 
				responseJson,
				new SleepDayRecordResponseListener(this, activity, BaseRequest.listener, BaseRequest.errorListener)
		);
	}

	void parseSleepData(JSONObject jsonObject)
	{
		try
		{
			// A "havedata" of "no" switches to the empty state before any other key is read, so a
			// no-data response need not carry those keys.
			hasData = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("havedata");
			if ("no".equals(hasData))
			{
				showNoData();
				return;
			}
			totalSleepTime = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_total_time");
			sleepOriginal = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_original");
			deepSleepTime = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_deep_sleep_time");
			lightSleepTime = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_light_sleep_time");
			stayUpTime = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_stay_up_time");
			sleepTarget = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_target");
			wakeUpTimes = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_wake_up_times");
			topHeartRate = jsonObject.getJSONObject("data").getJSONObject("day_data").getString("c_sleep_top_heartrate");

			// The server's target is discarded in favor of the locally stored one, which drives
			// both the target text and the percentage.
			sleepTarget = sleepHelper.getSleepTarget();

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			showNoData();
			return;
		}
		System.out.println("睡眠时间001= " + totalSleepTime);
		// An empty or "0" total resets every view through showNoData, but the method still goes on
		// to fill the remaining fields below.
		if (StringUtils.isEmpty(totalSleepTime) || totalSleepTime.equals("0"))
		{
			System.out.println("睡眠时间0012222222222= " + totalSleepTime);
			showNoData();
			sleepHourText.setText(R.string.sleep_gang);
			sleepMinText.setText(R.string.sleep_gang);
		}
		else
		{
			System.out.println("睡眠时间00111111111111= " + totalSleepTime);
			// DateUtils splits one duration string into separate hour and minute texts; the same
			// pattern repeats for deep, light and stay-up time.
			sleepHourText.setText(DateUtils.getHourPart(totalSleepTime));
			sleepMinText.setText(DateUtils.getMinutePart(totalSleepTime));
		}

		if (!StringUtils.isEmpty(deepSleepTime))
		{
			deepSleepHourText.setText(DateUtils.getHourPart(deepSleepTime));
			deepSleepMinText.setText(DateUtils.getMinutePart(deepSleepTime));
		}
		else
		{
			deepSleepHourText.setText(R.string.sleep_gang);
			deepSleepMinText.setText(R.string.sleep_gang);
		}
		if (!StringUtils.isEmpty(lightSleepTime))
		{
			lightSleepHourText.setText(DateUtils.getHourPart(lightSleepTime));
			lightSleepMinText.setText(DateUtils.getMinutePart(lightSleepTime));
		}
		else
		{
			lightSleepHourText.setText(R.string.sleep_gang);
			lightSleepMinText.setText(R.string.sleep_gang);
		}
		if (!StringUtils.isEmpty(stayUpTime))
		{
			stayUpHourText.setText(DateUtils.getHourPart(stayUpTime));
			stayUpMinText.setText(DateUtils.getMinutePart(stayUpTime));
		}
		else
		{
			stayUpHourText.setText(R.string.sleep_gang);
			stayUpMinText.setText(R.string.sleep_gang);
		}
		if (!StringUtils.isEmpty(sleepTarget))
		{
			targetTimeText.setText(getString(R.string.sleep_target) + " " + DateUtils.getHourFloat(sleepTarget) + " " + getString(R.string.hour));
		}
		LogUtils.d("睡眠的百分比情况：", "睡眠时间:" + totalSleepTime + "------睡眠目标:" + sleepTarget);
		if (!StringUtils.isEmpty(totalSleepTime) && !StringUtils.isEmpty(sleepTarget))
		{
			// The percentage is total over target times 100, truncated by the int cast. A total of
			// 420 and a target of 480 give 87.5, shown as 87% with progress 87.
			int percent = (int) ((Float.parseFloat(totalSleepTime)) / Float.parseFloat(sleepTarget) * 100);
			LogUtils.d("睡眠百分比为:", percent + "");
			targetPercentText.setText(percent + "%");
			progressBar.setProgress(percent);
		}
		if (!StringUtils.isEmpty(wakeUpTimes))
		{
			wakeCountText.setText(wakeUpTimes);
		}
		else
		{
			wakeCountText.setText(R.string.sleep_gang);
		}
		if (!StringUtils.isEmpty(topHeartRate))
		{
			// The heart-rate value is a ":"-separated pair and its second piece is shown. A "0"
			// leaves the view's current text unchanged.
			String rate = topHeartRate.split(":")[1];
			if (!"0".equals(rate))
			{
				topHeartText.setText(rate);
			}
		}
		else
		{
			topHeartText.setText(R.string.sleep_gang);
		}

		String orGinString ;
		orGinString = sleepOriginal;
		orGinString = sleepOriginal.replace("*", "\"");

		System.out.println("解析睡眠数据 abc aaa = " + sleepOriginal);
		System.out.println("解析睡眠数据 abc bbb = " + orGinString);

		// sleepOriginal holds JSON with "*" in place of double quotes. A blank value or a zero
		// total shows the empty state.
		if (StringUtils.isBlank(sleepOriginal) || totalSleepTime.equals("0"))
		{
			showNoData();
		}
		else
		{
			// The order matters: the chart views become visible, the data is parsed and
			// normalized, and a new SleepChartView must exist before setChartData configures it.
			// The layout is then cleared so only the newest chart is shown.
			showChart();
			sleepData = JsonUtils.fromJson(sleepOriginal.replace("*", "\""), SleepData.class);
			chartView = new SleepChartView(activity, null);
			sleepData =SleepData.getNorSleepData(sleepData);//获取标准化睡眠数据
			setChartData(sleepData);
			chartLayout.removeAllViews();
			chartLayout.addView(chartView);
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// Going back stops once the shown day's string equals registDate.
		case R.id.btn_sleep_day_left:
			if (DateUtils.getDateByOffset(dayOffset).equals(registDate)) {
				Toast.makeText(activity, R.string.no_data_in_front,Toast.LENGTH_SHORT).show();
			}else {
				// Each step opens a new loading dialog and moves dayOffset, then updates
				// currentDate, the date label and the request to match.
				loadingDialog = new WaitDialog(activity);
				loadingDialog.show(getString(R.string.loading0));
				dayOffset--;
				currentDate = DateUtils.getDateByOffset(dayOffset);
				dateText.setText(DateUtils.getDateByOffset(dayOffset));
				requestSleepData(userId, DateUtils.getDateByOffset(dayOffset));
			}
			break;
		case R.id.btn_sleep_day_right:
			// An offset of 0 is today, so there is no later day to show.
			if (dayOffset == 0) {
				Toast.makeText(activity, R.string.next_day_is_coming, Toast.LENGTH_SHORT).show();
				return;
			}
			dayOffset++;
			loadingDialog = new WaitDialog(activity);
			loadingDialog.show(getString(R.string.loading0));
			currentDate = DateUtils.getDateByOffset(dayOffset);
			dateText.setText(DateUtils.getDateByOffset(dayOffset));
			requestSleepData(userId,DateUtils.getDateByOffset(dayOffset));
			break;
		case R.id.btn_sleep_day_calender:
			showCalendarDialog();
			break;
		// Tapping the calendar dialog's background layout closes the dialog.
		case R.id.rl_calendarview:
			calendarDialog.dismiss();
			break;
		}
	}

	/**
	 * Empty state: hides the chart, the icons and the seek bar, puts dashes in every readout,
	 * fixes the target text at 8 hours and zeroes the progress bar.
	 */
	final void showNoData()
	{
		noDataText.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);
		moonView.setVisibility(View.GONE);
		sunView.setVisibility(View.GONE);
		chartLayout.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		chartDescribeLayout.setVisibility(View.GONE);
		sleepHourText.setText(R.string.sleep_gang);
		sleepMinText.setText(R.string.sleep_gang);
		deepSleepHourText.setText(R.string.sleep_gang);
		deepSleepMinText.setText(R.string.sleep_gang);
		lightSleepHourText.setText(R.string.sleep_gang);
		lightSleepMinText.setText(R.string.sleep_gang);
		stayUpHourText.setText(R.string.sleep_gang);
		stayUpMinText.setText(R.string.sleep_gang);
		wakeCountText.setText(R.string.sleep_gang);
		topHeartText.setText(R.string.sleep_gang);
		targetTimeText.setText(getString(R.string.sleep_target) + " 8 " + getString(R.string.hour));
		targetPercentText.setText(R.string.sleep_gang);
		progressBar.setProgress(0);
	}

	/**
	 * Reverses the visibility changes of showNoData and leaves the text values alone.
	 */
	private void showChart()
	{
		noDataText.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		moonView.setVisibility(View.VISIBLE);
		sunView.setVisibility(View.VISIBLE);
		chartLayout.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
		chartDescribeLayout.setVisibility(View.VISIBLE);
	}

	private void setChartData(SleepData sleepData)
	{
		// Holds the chart's two x-axis labels: the first and last segment start times.
		String[] arrayOfString2 = new String[2];
		if (sleepData != null){
			startTime = sleepData.sleepDataItems.get(0).startTime;
			endTime = sleepData.sleepDataItems.get(sleepData.sleepDataItems.size()-1).startTime;
			System.out.println("拖动睡眠 开始时间 = " + startTime);
			System.out.println("拖动睡眠 结束时间 = " + endTime);
			// The seek bar max and the chart's x range both equal the minutes between the first
			// and last segment starts. Seek progress therefore lines up with chart minutes and
			// with the offset that showSleepStateAt expects.
			String duration = DateUtils.minutesBetween(startTime, endTime) + "";
			System.out.println("拖动睡眠 计算出来的 = " + duration);
			seekBar.setMax(Integer.valueOf(duration));
			seekBar.setProgress(0);
			arrayOfString2[0] = sleepData.sleepDataItems.get(0).startTime;
			arrayOfString2[1] = sleepData.sleepDataItems.get(sleepData.sleepDataItems.size()-1).startTime;
			System.out.println("拖动睡眠 = arrayOfString2[0]  = " + arrayOfString2[0]);
			System.out.println("拖动睡眠 = arrayOfString2[1]  = " + arrayOfString2[1]);
			System.out.println("拖动睡眠 = data.duration  = " + sleepData.duration);

			chartView.setxLables(Arrays.asList(arrayOfString2));
			chartView.setxMin(0);
			chartView.setxMax(Integer.valueOf(duration));
			chartView.setItems(sleepData);
			chartView.invalidate();
		}else{
			// With no data, the chart gets no items, fixed 22:00 and 08:00 labels, and an x range
			// of 0 to 480.
			chartView.setItems(null);
			arrayOfString2[0] = "22:00";
			arrayOfString2[1] = "08:00";
			chartView.setxMax(480);
			chartView.setxMin(0);
			chartView.setxLables(Arrays.asList(arrayOfString2));
			chartView.invalidate();
		}


	}


	private void showCalendarDialog()
	{
		// A new dialog is built on every open. The calendar preselects currentDate and is bounded
		// by registDate and today, and a parse failure leaves that Calendar at the current time.
		calendarDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
		calendarDialog.setContentView(R.layout.calendar_view);

		calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
		calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
		calendarLayout.setOnClickListener(this);
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		try {
			calendarView.setSelectedDate(dateFormat.parse(currentDate));
			startCalendar.setTime(dateFormat.parse(registDate));
			endCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The minimum and maximum dates are set in two separate edits, each committed on its own.
		calendarView.state().edit().setMinimumDate(startCalendar.getTime()).commit();
		calendarView.state().edit().setMaximumDate(endCalendar.getTime()).commit();
		calendarView.setOnDateChangedListener(this);
		calendarView.setOnMonthChangedListener(this);
		calendarDialog.setCanceledOnTouchOutside(true);
		calendarDialog.show();
	}

	@Override
	public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
		// Acts only on selection, not deselection. It recomputes dayOffset from today so that the
		// arrow buttons continue from the picked day.
		if(selected){
			calendarDialog.dismiss();
			currentDate = getSelectedDateText();
			requestSleepData(userId,getSelectedDateText());
			dateText.setText(getSelectedDateText());
			dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateText());
		}
	}
	private String getSelectedDateText() {
		CalendarDay date = calendarView.getSelectedDate();
		// A null selection yields the literal text "No Selection" in place of a date.
		return date == null ? "No Selection" : dateFormat.format(date.getDate());
	}
	@Override
	public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {

	}
}
