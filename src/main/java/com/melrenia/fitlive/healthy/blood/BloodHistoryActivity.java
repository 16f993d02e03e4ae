/*
 * Lists blood pressure records for one day and one user, whose id comes from the HealthyUID intent
 * extra, loading them from the server ten at a time. The shown day is held both as selectedDate
 * and as dayOffset from today; the arrow buttons and a calendar dialog change both and reload page
 * 1. Pull-to-refresh reloads page 1 through BloodRefreshListener, and reaching the list end
 * fetches further pages through BloodLoadMoreListener and LoadMoreRunnable. A long press offers
 * deletion. Each request shows the progress view and disables the list, and onRefreshFinished or
 * onLoadMoreFinished undo that.
 */
package com.melrenia.fitlive.healthy.blood;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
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
import com.melrenia.fitlive.health.BloodPressure;
import com.melrenia.fitlive.net.BaseRequest;
import com.melrenia.fitlive.net.HttpClient;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;
import com.melrenia.fitlive.ui.swiperefresh.RefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压历史
 */
public class BloodHistoryActivity extends Activity implements
        View.OnClickListener , OnDateSelectedListener , OnMonthChangedListener {

    /**
     * Converts between the yyyy-MM-dd strings in selectedDate and the Date values used by the
     * calendar widget.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LinearLayout noDataView;
    LinearLayout progressBar;
    ListView listView;
    com.melrenia.fitlive.adapter.BloodHistoryAdapter adapter;
    /**
     * Intent extra keys shared with HistoryItemClickListener, which writes them, and
     * BloodDetailsActivity, which reads them.
     */
    public final static String EXTRA_BLOOD_DATE = "blood_put_date";
    public final static String EXTRA_BLOOD_DIASTOLIC = "blood_put_diastolic";
    public final static String EXTRA_BLOOD_SYSTOLIC = "blood_put_systolic";
    private TextView dateText;
    /**
     * The date sent as c_date with every list request, including refresh and load-more.
     */
    String selectedDate;
    /**
     * Written by BloodLoadMoreListener and read by LoadMoreRunnable to choose the next page
     * number.
     */
    int listCount;
    private JSONObject requestBody;
    private JSONObject deleteBody;
    private static final String REQUEST_TAG = "BloodHistory";
    /**
     * Days from today to the shown date. 0 is today; the left arrow subtracts one, and the right
     * arrow adds one only while the value is not 0. The calendar sets it directly.
     */
    private int dayOffset = 0;

    RefreshLayout refreshLayout;
    /**
     * healthyUid is the user whose records are listed and deleted. uid is the logged-in user, and
     * long-press deletion is offered only when the two match.
     */
    String healthyUid;
    String uid;
    private String username;
    private CardView headCard;
    private TextView titleText;
    private TextView last1Text;
    private TextView last2Text;

    // 日历
    private MaterialCalendarView calendarView;
    private RelativeLayout calendarLayout;
    private Dialog calendarDialog;
    Calendar minCalendar;
    Calendar maxCalendar;
    /**
     * The earliest date the left arrow and the calendar accept; it is assigned in showCalendar.
     */
    private String minDateString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_history);
        // Views must be bound before the adapter is attached and data is requested, because both
        // use listView and the progress view.
        bindViews();
        initAdapter();
        loadInitialData();
    }

    private void bindViews() {
        noDataView = (LinearLayout) findViewById(R.id.blood_no_data);
        noDataView.setOnClickListener(this);
        dateText = (TextView) findViewById(R.id.public_rili_data);

        findViewById(R.id.public_rili_zuo).setOnClickListener(this);
        findViewById(R.id.public_rili_you).setOnClickListener(this);
        findViewById(R.id.public_rili_calender).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.blood_history_list);

        refreshLayout= (RefreshLayout) findViewById(R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        refreshLayout.setupFooter(this, listView, R.layout.listview_footer);
        refreshLayout.setOnRefreshListener(
                new BloodRefreshListener(this));
        refreshLayout.setOnLoadListener(
                new BloodLoadMoreListener(this));

        progressBar = (LinearLayout) findViewById(R.id.progress_bar);

        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.blood_pressure));

        findViewById(R.id.public_head_back).setOnClickListener(this);

        last1Text = (TextView) findViewById(R.id.blood_history_last1);
        last2Text = (TextView) findViewById(R.id.blood_history_last2);

        headCard = (CardView) findViewById(R.id.include_head);
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            headCard.setElevation(0.0f);
        }
    }

    void initAdapter() {
        adapter = new com.melrenia.fitlive.adapter.BloodHistoryAdapter(BloodHistoryActivity.this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(
                new HistoryItemClickListener(this));
        listView.setOnItemLongClickListener(
                new HistoryItemLongClickListener(this));
    }

    void loadInitialData() {
        selectedDate = DateUtils.getToday();
        dateText.setText(selectedDate);
        requestBody = new JSONObject();
        deleteBody = new JSONObject();
        healthyUid = getIntent().getStringExtra("HealthyUID");
        uid = PrefsUtil.getString(this, "uid","");
        username = PrefsUtil.getString(this, "username","");
        // Requests page 1 of ten records for today, the starting day at offset 0.
        requestHistory(1, 10, selectedDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_rili_zuo:
                // Compares the day shown now, before stepping, with the minimum. If the user is
                // already on that day, a toast appears instead of moving. Otherwise, at offset 0
                // for example, the view moves to offset -1, which is yesterday.
                String zuoDate = DateUtils.getDateByOffset(dayOffset);
                if( zuoDate.equals(minDateString)){
                    Toast.makeText(this, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                } else {
                    dayOffset = dayOffset -1;
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    requestHistory(1, 10, selectedDate);
                }

                break;
            case R.id.public_rili_you:
                // At offset 0 the shown day is today, so the right arrow does nothing and the view
                // never moves past today.
                if( dayOffset == 0){
                } else {
                    dayOffset = dayOffset + 1;
                    selectedDate = DateUtils.getDateByOffset(dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    requestHistory(1, 10, selectedDate);
                }
                break;
            case R.id.public_rili_calender:
                showCalendar();
                break;
            case R.id.public_head_back:
                finish();
                break;
            default:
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

    /** 血压历史数据列表 + 分页功能 **/
    void requestHistory(int page, int pagesize, String cDate) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        // The request names the command and method and asks for both diastolic and systolic
        // values. healthyUid is quoted, while c_date, page and pagesize are inserted into the text
        // as given.
        String historyData = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{" +
                "\"c_uid\":\"" + healthyUid + "\"," +
                "\"c_diastolic\":\"1\"," +
                "\"c_systolic\":\"1\"," +
                "\"c_date\":" + cDate + "," +
                "\"page\":" + String.valueOf(page) + "," +
                "\"pagesize\":" + String.valueOf(pagesize) +
                "}}";

        // If parsing fails, the stack trace is printed and requestBody keeps its previous object,
        // which is then posted.
        try {
            requestBody = new JSONObject(historyData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 请求上传的数据内容
        HttpClient.post(this, ServerUtils.SERVER_URL, REQUEST_TAG, requestBody,
                new BloodHistoryFetchCallback(this,this, BaseRequest.listener, BaseRequest.errorListener));
    }

    void showHistory(JSONObject response) {
        // Replaces the list. The adapter is cleared before parsing, so an empty or null result
        // leaves no old rows.
        adapter.clear();
        ArrayList<BloodPressure> entries = BloodPressure.parseList(response);
        // A null list from BloodPressure.parseList switches to the empty view. A non-null list,
        // even an empty one, shows the list view.
        if (entries != null) {
            setEmptyState(0);
            for (int i = 0; i < entries.size(); i++) {
                // The first entry of the page fills the two header fields: systolic in last1Text
                // and diastolic in last2Text.
                if( i == 0){
                    last1Text.setText(entries.get(i).getSystolic());
                    last2Text.setText(entries.get(i).getDiastolic());
                }
                adapter.addEntry(entries.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            // 设置数据为空显示
            setEmptyState(1);
            adapter.clearEntries();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the same request as requestHistory, but the response goes to
     * BloodHistoryLoadMoreCallback instead of BloodHistoryFetchCallback. The different key order
     * does not change the parsed JSON.
     */
    final void requestHistoryPage(int page, int pagesize, String cdate) {

        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String historyData = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{" +
                "\"c_uid\":\"" + healthyUid + "\"," +
                "\"c_diastolic\":\"1\"," +
                "\"c_systolic\":\"1\"," +
                "\"page\":" + String.valueOf(page) + "," +
                "\"c_date\":" + cdate + "," +
                "\"pagesize\":" + String.valueOf(pagesize) +
                "}}";

        try {
            requestBody = new JSONObject(historyData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 请求上传的数据内容
        HttpClient.post(this, ServerUtils.SERVER_URL, REQUEST_TAG, requestBody,
                new BloodHistoryLoadMoreCallback(this, this,BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Adds a page to the existing rows without clearing them. A null result leaves both the list
     * and the empty state unchanged.
     */
    void appendHistory(JSONObject response) {
        ArrayList<BloodPressure> entries = BloodPressure.parseList(response);
        if (entries != null) {
            setEmptyState(0);
            for (int i = 0; i < entries.size(); i++) {
                adapter.addEntry(entries.get(i));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Undoes the progress view and disabled list set by the request methods, and stops the
     * pull-to-refresh spinner if it is showing.
     */
    final void onRefreshFinished() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);

        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Does the same cleanup for the load-more path, and always clears the loading footer.
     */
    final void onLoadMoreFinished() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        refreshLayout.setLoading(false);
    }

    /** 长按删除dialog **/
    void showDeleteDialog(final int position) {

        // position is the long-pressed row; DeleteConfirmListener receives it along with this
        // activity for the confirm action.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.delete_history_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new DeleteConfirmListener(this ,position))
                .setNegativeButton(getString(R.string.dialog_no), new DeleteCancelListener(this))
                .show();
    }

    /**
     * Identifies the record to delete by the viewed user's id and the entry's date, sent as a
     * one-element data array. position must still point at the same adapter row, because the date
     * is read from it here.
     */
    void deleteRecord(int position) {

        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        System.out.println("长按点击到这里了 position = " + position + " 日期 = " + adapter.getEntry(position).getDate());

        String deleteData = "{\"c\":\"ctl000016\",\"m\":\"deleteHealthData\",\"data\":[{" +
                "\"c_uid\":\"" + healthyUid + "\"," +
                "\"c_date\":\"" + adapter.getEntry(position).getDate() +
                "\"}]}";
        // If parsing fails, deleteBody keeps its previous object, which is then posted.
        try {
            deleteBody = new JSONObject(deleteData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("长按点击到这里了 删除数据格式 = " + deleteBody.toString());

        HttpClient.post(BloodHistoryActivity.this, ServerUtils.SERVER_URL, REQUEST_TAG, deleteBody,
                new BloodDeleteCallback(this, this,BaseRequest.listener, BaseRequest.errorListener));
    }

    /**
     * Builds a new dialog and calendar on every call. The allowed range runs from the fixed
     * minDateString to today, and the current selectedDate is preselected.
     */
    private void showCalendar() {
        minDateString = "2017-02-14";
        calendarDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);// 创建自定义样式dialog
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // If any parse fails, the later steps in this block are skipped, and the calendars keep
        // the current time they got from getInstance.
        try {
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            minCalendar.setTime(dateFormat.parse(minDateString));
            maxCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.state().edit()
                .setMinimumDate(minCalendar.getTime())
                .commit();
        calendarView.state().edit()
                .setMaximumDate(maxCalendar.getTime())
                .commit();
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);// 根据触摸dialog外部返回
        calendarDialog.show();
    }

    // 在MaterialCalendarView中选中一天的监听事件
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Only a selection, not a deselection, closes the dialog and reloads page 1 for the picked
        // day.
        if (selected) {
            calendarDialog.dismiss();// 关闭日历dialog
            selectedDate = getSelectedDateString();
            dateText.setText(getSelectedDateString());
            // dayOffset is recomputed from the gap between today and the picked day, so the arrow
            // buttons continue from the new date.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
            requestHistory(1, 10, selectedDate);

            System.out.println("日历 numer = "+dayOffset);
            System.out.println("日历 getSelectedDatesString = "+ getSelectedDateString());
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    private String getSelectedDateString() {
        CalendarDay date = calendarView.getSelectedDate();
        // Returns placeholder text when nothing is selected; onDateSelected calls this method only
        // when selected is true.
        if (date == null) {
            return "No Selection";
        }
        return dateFormat.format(date.getDate());
    }

    /**
     * 0 shows the list. Every other value shows the empty view and resets both header fields to 0,
     * so 1 and any other number behave the same.
     */
    final void setEmptyState(int state) {

        if (state == 0) {
            /** 有数据 **/
            noDataView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else if (state == 1) {
            last1Text.setText("0");
            last2Text.setText("0");
            /** 无数据 **/
            noDataView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            last1Text.setText("0");
            last2Text.setText("0");
            /** 其他情况 无数据 **/
            {
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
            }
        }
    }
}
