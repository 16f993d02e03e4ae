/*
 * Screen that lists one user's ECG report history for a chosen day, fetched from the server in
 * pages of ten. The day changes through the arrow buttons or a calendar dialog, and each change
 * reloads page 1 via requestHistory; pull-to-refresh does the same. Load-more goes through
 * requestMoreHistory, and appendHistory adds its rows. History and delete requests disable the
 * list and show the progress view until finishRefresh or finishLoadMore restores them. Rows live
 * in the adapter, which item taps and long-press deletion read by position.
 */
package com.melrenia.fitlive.healthy.presentation;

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
import com.melrenia.fitlive.adapter.PresentationHistoryAdapter;
import com.melrenia.fitlive.health.PresentationModel;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.ui.swiperefresh.RefreshLayout;
import com.melrenia.fitlive.util.CodeUtils;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is its own click listener for the back button, both arrows, the calendar button and the
 * calendar container, and it also listens for the calendar's date and month changes.
 */
public class PresentationHistoryActivity extends Activity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    private static final String TAG = "PresentationHistory";
    /**
     * Intent extra keys; HistoryItemClickListener fills the uid, date, presentation and five user
     * profile ones when opening the detail screen.
     */
    public static final String EXTRA_UID = "presentation_put_uid";
    public static final String EXTRA_DATE = "presentation_put_date";
    public static final String EXTRA_PRESENTATION = "presentation_put_presentation";
    public static final String EXTRA_ECG_DATA = "presentation_put_ecg_data";
    public static final String EXTRA_USER_HEART = "USER_PUT_HEART";
    public static final String EXTRA_USER_NICKNAME = "USER_PUT_NICKNAME";
    public static final String EXTRA_USER_HEIGHT = "USER_PUT_HEIGHT";
    public static final String EXTRA_USER_WEIGHT = "USER_PUT_WEIGHT";
    public static final String EXTRA_USER_SEX = "USER_PUT_SEX";
    public static final String EXTRA_USER_AGE = "USER_PUT_AGE";

    RefreshLayout refreshLayout;
    ListView historyList;
    PresentationHistoryAdapter adapter;
    private TextView titleText;
    private TextView lastText;
    private TextView dateText;
    LinearLayout progressLayout;
    /**
     * Row count minus one, set by HistoryLoadListener and read by LoadMoreTask to pick the next
     * page.
     */
    int listCount;
    private LinearLayout noDataLayout;

    private String username;
    /**
     * Uid whose history is shown, from the HealthyUID intent extra; every request is sent for it,
     * and deletion is offered only when it equals loginUid.
     */
    String healthyUid;
    String loginUid;
    /**
     * Holds the last history request body. If a new body fails to parse, the previous object is
     * posted instead, starting with the empty one from initData.
     */
    private JSONObject historyJson;
    private JSONObject deleteJson;

    private CardView headCard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come first because initList and initData use the list, label and progress
        // views it looks up, and initData already sends the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_history);
        initViews();
        initList();
        initData();
    }

    private void initViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.presentation_no_data);
        noDataLayout.setOnClickListener(this);
        // 日历 控件id
        dateText = (TextView) findViewById(R.id.public_rili_data);
        findViewById(R.id.public_rili_zuo).setOnClickListener(this);
        findViewById(R.id.public_rili_you).setOnClickListener(this);
        findViewById(R.id.public_rili_calender).setOnClickListener(this);

        historyList = (ListView) findViewById(R.id.presentation_history_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        refreshLayout.setupFooter(this, historyList, R.layout.listview_footer);
        refreshLayout.setOnRefreshListener(new HistoryRefreshListener(this));
        refreshLayout.setOnLoadListener(new HistoryLoadListener(this));

        progressLayout = (LinearLayout) findViewById(R.id.progress_bar);
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.ecg_report));
        lastText = (TextView) findViewById(R.id.presentation_history_last);

        headCard = (CardView) findViewById(R.id.include_head);
        // setElevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headCard.setElevation(0f);
        }
    }

    void initList() {
        adapter = new PresentationHistoryAdapter(this);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
    }

    void initData() {
        selectedDate = DateUtils.getToday();
        dateText.setText(selectedDate);
        historyJson = new JSONObject();
        deleteJson = new JSONObject();
        healthyUid = getIntent().getStringExtra("HealthyUID");
        loginUid = PrefsUtil.getString(this, "uid", "");
        username = PrefsUtil.getString(this, "username", "");
        requestHistory(1, 10, selectedDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.public_rili_zuo:
                // Refuses to step back once the shown day equals minDateText, the earliest day set
                // in showCalendar. Otherwise it moves one day back, e.g. offset -3 to -4, and
                // reloads page 1.
                if (DateUtils.getDateByOffset(dayOffset).equals(minDateText)) {
                    Toast.makeText(this, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    dayOffset--;
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    requestHistory(1, 10, selectedDate);
                }
                break;
            case R.id.public_rili_you:
                // Offset 0 is today, so the forward arrow stops there; from -2 it moves to -1.
                if (dayOffset == 0) {
                    return;
                }
                dayOffset++;
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                requestHistory(1, 10, selectedDate);
                break;
            case R.id.public_rili_calender:
                showCalendar();
                break;
        }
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
     * Loads a page of history for one day. It builds the request as JSON text with healthyUid, the
     * report flag, the date and numeric page and pagesize, then parses it into historyJson and
     * posts it. HistoryDataRequest, given this activity, handles the reply.
     */
    void requestHistory(int page, int pageSize, String data) {
        historyList.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);
        String url = ServerUtils.SERVER_URL;
        /*
        获取历史心电数据
         */
        String requestData = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{" +
                "\"c_uid\":\"" + healthyUid + "\",\"c_ecg_report\":\"1\"," +
                "\"c_date\":" + data + ",\"page\":" + String.valueOf(page) + ",\"pagesize\":" + String.valueOf(pageSize) + "}}";
        try {
            historyJson = new JSONObject(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取心电数据 上传 = " + historyJson.toString());
        HttpClient.post(this, url, TAG, historyJson,
                new HistoryDataRequest(this, this,
                BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Replaces the list with a new first page. The adapter is cleared, then a non-null parse
     * result fills it and puts the first row's presentation, as CodeUtils.getPresentationText
     * renders it, in the "last" label. A null result shows the no-data layout. An empty list shows
     * the list with no rows and leaves the label as it was.
     */
    void showHistory(JSONObject presentationData) {
        adapter.clear();
        ArrayList<PresentationModel> presentations = PresentationModel.parsePresentations(presentationData);
        if (presentations != null) {
            updateEmptyState(0);
            for (int i = 0; i < presentations.size(); i++) {
                if (i == 0) {
                    lastText.setText(CodeUtils.getPresentationText(this, presentations.get(i).getPresentation()));
                }
                adapter.addItem(presentations.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            updateEmptyState(1);
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same request as requestHistory for a later page, but the reply is handled by
     * HistoryRefreshRequest and the body is not printed.
     */
    final void requestMoreHistory(int page, int pageSize, String date) {
        progressLayout.setVisibility(View.VISIBLE);
        historyList.setEnabled(false);

        String url = ServerUtils.SERVER_URL;
        /*
        获取历史心电数据
         */
        String requestData = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{" +
                "\"c_uid\":\"" + healthyUid + "\",\"c_ecg_report\":\"1\",\"page\":" +
                String.valueOf(page) + ",\"c_date\":" + date + ",\"pagesize\":" + String.valueOf(pageSize) + "}}";
        try {
            historyJson = new JSONObject(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, url, TAG, historyJson, new HistoryRefreshRequest(this, this,
                BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Appends a further page. A null parse result switches the screen to the no-data layout only
     * when no earlier rows are shown.
     */
    void appendHistory(JSONObject historyData) {
        // Unlike showHistory, the adapter is not cleared and the "last" label is left alone, so
        // new rows follow those already shown.
        ArrayList<PresentationModel> presentations = PresentationModel.parsePresentations(historyData);
        if (presentations != null) {
            updateEmptyState(0);
            for (int i = 0; i < presentations.size(); i++) {
                adapter.addItem(presentations.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter.getCount() == 0) {
                updateEmptyState(1);
            }
        }
    }

    /**
     * Ends the busy state: hides progress, re-enables the list, and stops the pull-to-refresh
     * spinner when it is spinning. UserInfoCallback calls it too.
     */
    final void finishRefresh() {
        progressLayout.setVisibility(View.GONE);
        historyList.setEnabled(true);
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Load-more counterpart of finishRefresh; it ends the footer loading state instead of the
     * spinner.
     */
    final void finishLoadMore() {
        progressLayout.setVisibility(View.GONE);
        historyList.setEnabled(true);
        refreshLayout.setLoading(false);
    }

    /**
     * Asks before deleting; Yes hands the row position to PositionClickListener with this
     * activity, No goes to NoOpClickListener.
     */
    void confirmDelete(int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.delete_history_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new PositionClickListener(this, position))
                .setNegativeButton(getString(R.string.dialog_no), new NoOpClickListener(this))
                .show();
    }

    /**
     * Posts a delete for the row's date under healthyUid, with data as a one-element array and
     * c_date quoted. The row is read from the adapter when this runs, so the position must still
     * name the same row as when the dialog was shown. HistoryPageRequest handles the reply.
     */
    void deleteHistory(int position) {
        progressLayout.setVisibility(View.VISIBLE);
        historyList.setEnabled(false);
        String url = ServerUtils.SERVER_URL;
        String requestData = "{\"c\":\"ctl000016\",\"m\":\"deleteHealthData\",\"data\":[{" +
                "\"c_uid\":\"" + healthyUid + "\",\"c_date\":\"" + adapter.getItemAt(position).getDate() + "\"}]}";
        try {
            deleteJson = new JSONObject(requestData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post(this, url, TAG, deleteJson, new HistoryPageRequest(this, this,
                BaseRequest.listener, BaseRequest.errorListener));
    }
//  ----------------------------------- 设置 选择时间 --------------------------------------------
    /**
     * 日历控件
     */
    private Dialog calendarDialog;
    private MaterialCalendarView calendarView;
    private RelativeLayout calendarContainer;
    Calendar minDate, maxDate;
    private String minDateText; // 指定设置起始日期
    /**
     * One format parses selectedDate, minDateText and today, and formats the calendar's pick. The
     * DateUtils strings must share this yyyy-MM-dd shape to parse.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shown day as yyyy-MM-dd text; the date label and the history requests use it.
     */
    String selectedDate;
    /**
     * Days from today to selectedDate: 0 is today, negative values are earlier days, and the
     * arrows change it by one. A calendar pick recomputes it with DateUtils.daysBetween.
     */
    private int dayOffset = 0;
    /**
     * Builds a new translucent dialog on each call and preselects selectedDate. It limits picks to
     * the range from minDateText to today and sends them to onDateSelected; a touch outside closes
     * it.
     */
    private void showCalendar() {
        minDateText = "2017-02-14";
        calendarDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarContainer = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        // onClick has no case for this container's id, so taps on it pass through the switch with
        // no effect.
        calendarContainer.setOnClickListener(this);

        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        // One try covers all three parses, so if selectedDate fails to parse, minDate and maxDate
        // both stay at the current time and the calendar is limited to today.
        try {
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            minDate.setTime(dateFormat.parse(minDateText));
            maxDate.setTime(dateFormat.parse(DateUtils.getToday())); // 设置最大时间为 今天
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.state().edit().setMinimumDate(minDate.getTime()).commit();
        calendarView.state().edit().setMaximumDate(maxDate.getTime()).commit();

        calendarView.setOnDateChangedListener(this); // 主要方法 选中事件
        calendarView.setOnMonthChangedListener(this);

        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection acts, not a deselection. It closes the dialog, makes the pick the new
        // selectedDate and label, recomputes dayOffset and reloads page 1.
        if (selected) {
            calendarDialog.dismiss();
            selectedDate = getSelectedDateString();
            dateText.setText(getSelectedDateString());
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
            requestHistory(1, 10, selectedDate);
            System.out.println("日历 numer = " + dayOffset);
            System.out.println("日历 getSelectedDatesString = " + getSelectedDateString());
        }
    }

    /**
     * Formats the calendar's current pick as yyyy-MM-dd text, or returns the literal "No
     * Selection" when none is picked. onDateSelected reads it afresh on each call.
     */
    private String getSelectedDateString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return dateFormat.format(date.getDate());
    }

    /**
     * State 0 shows the list and hides the no-data view; 1 and any other value clear the "last"
     * label, show the no-data view and hide the list.
     */
    void updateEmptyState(int state) {
        if (state == 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            lastText.setText("");
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else  {
            lastText.setText("");
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    private JSONObject userInfoJson;
    /**
     * Profile strings sent to the detail screen; null until parseUserInfo sets them, and age stays
     * null without a birthday.
     */
    String nickname = null, height = null, weight = null, sex = null, age = null;
    /**
     * Fetches the profile of healthyUid with the gUI method and shows progress; UserInfoCallback
     * handles the reply and hides progress on both paths.
     */
    final void requestUserInfo() {
        progressLayout.setVisibility(View.VISIBLE);
        String url = ServerUtils.SERVER_URL;
        /*
         * 接口：获取用户信息(getUserInfo) 编号：ctl000001
		 */
        String str = "{\"c\":\"ctl000001\",\"m\":\"gUI\",\"data\":{\"c_uid\":\"" + healthyUid + "\"}}";
        try {
            userInfoJson = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpClient.post( this, url, TAG, userInfoJson, new UserInfoCallback(this,
                this, BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Each field comes from the data object via getString, which throws on a missing key. One try
     * covers all of them, so if c_weight is absent, nickname and height are set but weight, sex
     * and age keep their old values.
     */
    void parseUserInfo(JSONObject result) {
        System.out.println("获取用户 解析数据  result  = " + result);
        try {
            nickname = result.getJSONObject("data").getString("c_name");
            height = result.getJSONObject("data").getString("c_height");
            weight = result.getJSONObject("data").getString("c_weight");
            sex = result.getJSONObject("data").getString("c_sex");
            String birthday = result.getJSONObject("data").getString("c_birthday");
            // Age is derived only from a non-empty birthday; otherwise it keeps its previous
            // value.
            if (birthday != null && !birthday.equals("")) {
                age = DateUtils.getAgeFromBirthday(birthday);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取用户 解析数据  UserNickName  = " + nickname);
        System.out.println("获取用户 解析数据  UserHeight  = " + height);
        System.out.println("获取用户 解析数据  UserWeight  = " + weight);
        System.out.println("获取用户 解析数据  UserSex  = " + sex);
        System.out.println("获取用户 解析数据  UserAge  = " + age);
    }
}
