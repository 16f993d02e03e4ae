/*
 * Lists the heart-rate records of the uid passed in the intent for one selected day, ten per page,
 * and allows deletes only when the stored uid equals that uid. A date chosen with the arrow
 * buttons or the calendar dialog is stored in selectedDate and sent by fetchHealthData, whose
 * HeartFetchCallback replaces the list. Reaching the list's end triggers HeartLoadListener and
 * fetchMoreHealthData, whose callback appends rows instead. Each request shows progressBar and
 * disables listView, and the matching callback undoes this through stopRefreshing or stopLoading.
 * The helper classes in this package use the package-private fields and methods directly, so their
 * names and visibility are shared contracts.
 */
package com.melrenia.fitlive.healthy.heart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.adapter.HeartHistoryAdapter;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.health.HeartRate;
import com.melrenia.fitlive.ui.swiperefresh.RefreshLayout;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HeartHistoryActivity extends Activity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {

    private static final String TAG = "HeartHistory";
    /**
     * These extra keys are shared with HeartItemClickListener, which writes them, and with
     * HeartDetailsActivity, which reads them.
     */
    public static final String DATE_KEY = "heart_put_date";
    public static final String DIASTOLIC_KEY = "heart_put_diastolic";
    LinearLayout progressBar;
    ListView listView;
    RefreshLayout refreshLayout;
    LinearLayout noDataView;
    /**
     * selectedDate starts as DateUtils.getToday and is parsed with this pattern in showCalendar,
     * and calendar picks are formatted with it. A parse failure is only printed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String minDateString;
    Calendar startDate;
    Calendar endDate;
    private Dialog calendarDialog;
    private TextView lastValueView;
    private TextView titleView;
    private TextView dateText;
    private MaterialCalendarView calendarView;
    private RelativeLayout calendarContainer;
    HeartHistoryAdapter adapter;
    private JSONObject requestBody;
    private JSONObject deleteBody;
    private String username;
    String userUid;
    String healthyUid;
    /**
     * Offset passed to DateUtils.getDateByOffset for the arrow buttons. 0 matches the start-up
     * date, and the public_rili_you button does nothing when the offset is 0.
     */
    private int dayOffset = 0;
    /**
     * Day sent in every list request; refresh, load-more and the delete callback all reuse it.
     */
    String selectedDate;
    /**
     * Row count set by HeartLoadListener just before it posts HeartLoadMoreTask, which derives the
     * next page number from it.
     */
    int itemCount;
    private CardView headCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_history);
        initViews();
        // Order matters: setupList needs the listView found by initViews, and loadInitialData
        // fetches at once, so the adapter and views must already exist.
        setupList();
        loadInitialData();
    }

    private void initViews(){

        noDataView = (LinearLayout) findViewById(R.id.heart_no_data);
        noDataView.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.public_rili_data);
        findViewById(R.id.public_rili_zuo).setOnClickListener(this);
        findViewById(R.id.public_rili_you).setOnClickListener(this);
        findViewById(R.id.public_rili_calender).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.heart_history_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        refreshLayout.setupFooter(HeartHistoryActivity.this, listView, R.layout.listview_footer);
        // Pull-to-refresh reloads page one, while the load listener requests further pages.
        refreshLayout.setOnRefreshListener(new HeartRefreshListener(this));
        refreshLayout.setOnLoadListener(new HeartLoadListener(this));
        progressBar = (LinearLayout) findViewById(R.id.progress_bar);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.heart));
        lastValueView = (TextView) findViewById(R.id.heart_history_last);
        //顶部
        headCard = (CardView) findViewById(R.id.include_head);
        // setElevation exists only from API 21, so older devices keep the card's default look.
        if (Build.VERSION.SDK_INT >= 21) {
            headCard.setElevation(0.0f);
        }

    }

    void setupList() {
        adapter = new HeartHistoryAdapter(HeartHistoryActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new HeartItemClickListener(this));
        listView.setOnItemLongClickListener(new HeartItemLongClickListener(this));
    }

    void loadInitialData() {
        // Starts on the current day, which matches dayOffset's initial value of 0.
        selectedDate = DateUtils.getToday(); //当前时间
        dateText.setText(selectedDate);
        requestBody = new JSONObject();
        deleteBody = new JSONObject();
        // healthyUid names whose records are requested and deleted. userUid comes from preferences
        // and is compared with it before a delete is offered.
        healthyUid = this.getIntent().getStringExtra("HealthyUID");
        userUid = PrefsUtil.getString(this, "uid", "");
        username = PrefsUtil.getString(this, "username", "");
        // Requests page 1 with ten rows; the paging arithmetic in HeartLoadListener and
        // HeartLoadMoreTask assumes a page size of 10.
        fetchHealthData(1, 10, selectedDate);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.public_head_back:   //后退按钮
                finish();
                break;
            case R.id.public_rili_zuo:
                // Refuses to step once the current offset's date equals minDateString. Otherwise
                // dayOffset drops by one and page one of that day is fetched.
                if (DateUtils.getDateByOffset(dayOffset).equals(minDateString)) {
                    Toast.makeText(HeartHistoryActivity.this, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                    return;
                }
                dayOffset--;
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                fetchHealthData(1, 10, selectedDate);
                break;
            case R.id.public_rili_you:
                // At offset 0 this returns without a request. Any other offset is raised by one
                // and page one of that day is fetched.
                if (dayOffset == 0) {
                    return;
                }
                dayOffset ++;
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                fetchHealthData(1, 10, selectedDate);
                break;
            case R.id.public_rili_calender:
                showCalendar();
                break;
            default:
                break;
        };
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取历史记录数据
     *
     * @param num      页数
     * @param pageSize 每页条目数
     * @param date     日期
     */
    void fetchHealthData(int num, int pageSize, String date) {
        // The list stays disabled until HeartFetchCallback calls stopRefreshing.
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        // Builds the request text from healthyUid, date, page number and page size. On a
        // JSONException the trace is printed and the previous requestBody is posted instead.
        String encrypt = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{\"c_uid\":\"" + healthyUid + "\",\"c_heart\":\"1\",\"c_date\":" + date +
                 ",\"page\":" + String.valueOf(num) + ",\"pagesize\":" + String.valueOf(pageSize) +"}}";
        try {
            requestBody = new JSONObject(encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("获取心率数据 上传 = " + requestBody.toString());
        HttpClient.post(this, ServerUtils.SERVER_URL, TAG,
                requestBody, new HeartFetchCallback(this, this, BaseRequest.listener, BaseRequest.errorListener));
    }

    void handleHistoryResponse(JSONObject jsonObject) {
        // Clears the list before parsing, so it holds only this reply's rows.
        adapter.clear();
        ArrayList<HeartRate> heartRateList = HeartRate.parseList(jsonObject);
        // A null parse result shows the no-data view and empties the adapter. An empty but
        // non-null list keeps the list visible with no rows and leaves lastValueView unchanged.
        if (heartRateList != null) {
            updateViewState(0);
            for (int i = 0; i < heartRateList.size(); i++) {
                if(i==0){
                    lastValueView.setText(heartRateList.get(i).getHeart());  //只显示第一条心率记录
                }
                adapter.addEntry(heartRateList.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            updateViewState(1);
            adapter.clearEntries();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载更多历史记录
     *
     * @param num      页数
     * @param pageSize 每页条目数
     * @param date     日期
     */
    final void fetchMoreHealthData(int num, int pageSize, String date) {
        // Sends the same request as fetchHealthData except for field order and the callback:
        // HeartLoadMoreCallback appends rows instead of replacing them and ends with stopLoading.
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        String encrypt = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{\"c_uid\":\"" + healthyUid + "\",\"c_heart\":\"1\"" +
                ",\"page\":" + String.valueOf(num) +",\"c_date\":" + date +",\"pagesize\":" + String.valueOf(pageSize) +"}}";
        try {
            // On a JSONException the previous requestBody is posted unchanged.
            requestBody = new JSONObject(encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, ServerUtils.SERVER_URL, TAG,
                requestBody, new HeartLoadMoreCallback(this, this, BaseRequest.listener, BaseRequest.errorListener));
    }

    //加载更多历史记录
    void appendHistoryData(JSONObject jsonObject) {
        // Adds to the rows already shown without clearing them. A null parse result leaves the
        // list and the view state as they are, and lastValueView is never updated here.
        ArrayList<HeartRate> heartRateList = HeartRate.parseList(jsonObject);
        if (heartRateList != null) {
            updateViewState(0);
            for (int i = 0; i < heartRateList.size(); i++) {
                adapter.addEntry(heartRateList.get(i));
                adapter.notifyDataSetChanged();
            }
        }
    }

    //停止刷新
    final void stopRefreshing() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        // Refreshing is cleared only when it is on, because fetches started by date changes or
        // deletes also end here.
        if (refreshLayout != null && refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }

    //停止加载
    final void stopLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        // Unlike stopRefreshing, this clears the load-more indicator without checking its state.
        refreshLayout.setLoading(false);
    }

    void showDeleteConfirm(int position) {
        // Each long press builds a new dialog whose confirm listener carries the pressed position.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.delete_history_tip))
                .setPositiveButton(getString(R.string.dialog_yes),
                        new HeartDeleteConfirmListener(this, position))
                .setNegativeButton(getString(R.string.dialog_no),
                        new HeartCancelListener(this))
                .show();
    }

    void deleteRecord(int position) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        // The record is identified by healthyUid and the date of the adapter entry at position,
        // sent as a one-element data array. If the JSON fails to parse, the previous deleteBody is
        // posted.
        String encrypt = "{\"c\":\"ctl000016\",\"m\":\"deleteHealthData\",\"data\":[{\"c_uid\":\"" + healthyUid + "\"" +
                ",\"c_date\":\"" + adapter.getEntry(position).getDate() +"\"}]}";
        try {
            deleteBody = new JSONObject(encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.post(this, ServerUtils.SERVER_URL, TAG,
                deleteBody, new HeartDeleteCallback(this, this, BaseRequest.listener, BaseRequest.errorListener));
    }

    private void showCalendar() {
        // Fixed earliest date for the calendar, assigned each time the dialog opens.
        minDateString = "2017-02-14";;
        // A new dialog and calendar are inflated each time it opens, replacing the previous
        // references.
        calendarDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarContainer = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarContainer.setOnClickListener(this);
        startDate = Calendar.getInstance();
        endDate = Calendar.getInstance();
        try {
            // If a parse fails, the remaining setTime calls are skipped, and startDate or endDate
            // keep the current time from Calendar.getInstance.
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            startDate.setTime(dateFormat.parse(minDateString));
            endDate.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.state().edit().setMinimumDate(startDate.getTime()).commit(); // 限制可选最小时间
        // The upper bound is today, so future days cannot be picked.
        calendarView.state().edit().setMaximumDate(endDate.getTime()).commit();
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }


    /**
     *
     * 日历点击 事件回调
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection, not a deselection, closes the dialog and loads the day.
        if (selected) {
            calendarDialog.dismiss();
            selectedDate = getSelectedDatesString();
            dateText.setText(getSelectedDatesString());
            // dayOffset is recomputed from today so that later arrow presses continue from the
            // picked day.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDatesString());
            fetchHealthData(1, 10, selectedDate);
            System.out.println("日历 numer = " + dayOffset);
            System.out.println("日历 getSelectedDatesString = " + getSelectedDatesString());
        }
    }

    /**
     * Returns the calendar pick formatted with dateFormat, or the text No Selection when nothing
     * is picked.
     */
    private String getSelectedDatesString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return dateFormat.format(date.getDate());
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * 0 shows the list. Every other value, such as the 1 or 2 that callers pass, shows the no-data
     * view, hides the list and resets lastValueView to 0.
     */
    final void updateViewState(int msgWhat) {
        // 0.正常显示  1.无数据显示
        if (msgWhat == 0) {
            noDataView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else if (msgWhat == 1) {
            lastValueView.setText("0");
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            lastValueView.setText("0");
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

}
