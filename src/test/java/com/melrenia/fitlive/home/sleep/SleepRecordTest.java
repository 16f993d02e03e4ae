/*
 * Checks the sleep record screen's day, week and month tabs against accounts whose nights
 * HomeTabTest.signIn places at given day offsets. Each test opens the activity through open, which
 * taps a segment and fetches that tab's fragment view by tag. Then it pages with the arrows or the
 * calendar and waits with Loop.until, or with untilSleep for an hours-and-minutes total. The
 * 420-minute sleep target set before every test is the basis for the percentage and for the count
 * of nights that meet the target.
 */
package com.melrenia.fitlive.home.sleep;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static android.os.Looper.getMainLooper;
import static com.melrenia.fitlive.home.HomeTabTest.offset;
import static com.melrenia.fitlive.home.HomeTabTest.pickDay;
import static com.melrenia.fitlive.home.HomeTabTest.signIn;
import static com.melrenia.fitlive.home.HomeTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepRecordTest {
    /**
     * Set by open, so that the tests can resolve string resources against the activity built last.
     */
    SleepRecordActivity activity;

    @Before
    public void setUp() {
        // A target of 420 minutes makes the 430-minute night read 430 / 420 = 102.4%, shown as
        // "102%".
        new SettingsStore(RuntimeEnvironment.getApplication()).setSleepTarget("420");
    }

    /**
     * The main looper is idled after the tap so the fragment transaction commits before the lookup
     * by tag. A tag that the activity does not use returns null here.
     */
    View open(int tab, String tag) {
        activity = Robolectric.buildActivity(SleepRecordActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.my_segment_record_item_date)).getChildAt(tab).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * The total is split into whole hours and the remaining minutes, so 430 waits for "7" and
     * "10".
     */
    static void untilSleep(View page, int hourId, int minuteId, int minutes) throws Exception {
        Loop.until(() -> text(page, hourId).equals(String.valueOf(minutes / 60))
                && text(page, minuteId).equals(String.valueOf(minutes % 60)));
    }

    @Test
    public void theDayShowsItsNightAndMovesWithTheArrowsAndTheCalendar() throws Exception {
        // The assertions below expect 430, 431 and 433 minutes for offsets 0, -1 and -3, one more
        // minute for each day back.
        signIn("sleep-day", 0, -1, -3);
        View day = open(0, "sleepDayRecordFragment");
        untilSleep(day, R.id.tv_day_sleep_time_hour, R.id.tv_day_sleep_time_min, 430);
        assertEquals("3", text(day, R.id.tv_day_sleep_deep_hour));
        assertEquals("30", text(day, R.id.tv_day_sleep_deep_min));
        assertEquals("3", text(day, R.id.tv_day_sleep_light_hour));
        assertEquals("20", text(day, R.id.tv_day_sleep_light_min));
        assertEquals("0", text(day, R.id.tv_day_sleep_stayup_hour));
        assertEquals("102%", text(day, R.id.tv_days_sleep_target_time_percent));
        assertEquals("1", text(day, R.id.tv_day_sleep_woke_count));
        assertEquals(View.VISIBLE, day.findViewById(R.id.rl_sleep_chart_view).getVisibility());
        // dragging along the night shows the segment under the thumb: 200 min after 23:10 is deep sleep
        ((SeekBar) day.findViewById(R.id.sleep_seek_bar)).setProgress(200);
        assertEquals("01:30", text(day, R.id.tv_sleep_state_start_time));
        assertEquals("05:00", text(day, R.id.tv_sleep_state_end_time));
        assertEquals(activity.getString(R.string.sleep_state_deep), text(day, R.id.tv_sleep_state));

        day.findViewById(R.id.btn_sleep_day_left).performClick();
        untilSleep(day, R.id.tv_day_sleep_time_hour, R.id.tv_day_sleep_time_min, 431);
        assertEquals(DateUtils.getDateByOffset(-1), text(day, R.id.tv_sleep_day_date));
        day.findViewById(R.id.btn_sleep_day_left).performClick();
        // Offset -2 has no night, so the no-data view appears, the totals become "--" and the
        // chart is hidden.
        Loop.until(() -> day.findViewById(R.id.lin_day_sleep_nodata).getVisibility() == View.VISIBLE);
        assertEquals("--", text(day, R.id.tv_day_sleep_time_hour));
        assertEquals(View.GONE, day.findViewById(R.id.rl_sleep_chart_view).getVisibility());

        // The calendar jumps straight to offset -3 and skips the empty day.
        day.findViewById(R.id.btn_sleep_day_calender).performClick();
        pickDay(DateUtils.getDateByOffset(-3));
        untilSleep(day, R.id.tv_day_sleep_time_hour, R.id.tv_day_sleep_time_min, 433);
        assertEquals(DateUtils.getDateByOffset(-3), text(day, R.id.tv_sleep_day_date));
        assertEquals(View.VISIBLE, day.findViewById(R.id.rl_sleep_chart_view).getVisibility());
        assertEquals(View.VISIBLE, day.findViewById(R.id.iv_day_sleep_moon).getVisibility());
    }

    @Test
    public void theWeekAveragesTheNightsItHasAndPagesBack() throws Exception {
        // Days back to this week's Monday plus seven more gives last week's Monday as an offset.
        // If getDayOfWeek gives 3 for today, the result is -2 - 7 = -9.
        int monday = -(DateUtils.getDayOfWeek(DateUtils.getToday()) - 1) - 7;
        signIn("sleep-week", monday, monday + 2);
        View week = open(1, "sleepWeekRecordFragment");
        // Both nights fall in the previous week, so the current week opens on the no-data view.
        Loop.until(() -> week.findViewById(R.id.lin_week_sleep_nodata).getVisibility() == View.VISIBLE);

        week.findViewById(R.id.btn_sleep_week_left).performClick();
        // (430 - monday) and (430 - monday - 2) minutes
        untilSleep(week, R.id.tv_week_sleep_time_hour, R.id.tv_week_sleep_time_min, 430 - monday - 1);
        assertEquals(activity.getString(R.string.last_week), text(week, R.id.tv_sleep_week_date));
        assertEquals("40", text(week, R.id.tv_week_sleep_stayup_min));
        assertEquals("59", text(week, R.id.tv_week_sleep_average_heart));
        // Both nights exceed the 420-minute target, so both count.
        assertEquals("2", text(week, R.id.tv_week_sleep_target_count));
        assertEquals(View.VISIBLE, week.findViewById(R.id.week_sleep_chart).getVisibility());
    }

    @Test
    public void theMonthAveragesTheNightsItHasAndPagesBack() throws Exception {
        // The first day of the previous month; its offset from today is negative.
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        signIn("sleep-month", offset(first), offset(first.plusDays(9)));
        View month = open(2, "sleepMonthRecordFragment");
        Loop.until(() -> month.findViewById(R.id.lin_week_sleep_nodata).getVisibility() == View.VISIBLE);

        month.findViewById(R.id.btn_sleep_week_left).performClick();
        // The nights last (430 - o) and (430 - o - 9) minutes, so the mean is 430 - o - 4.5, and
        // the expected value drops the half minute. With o = -40, the nights of 470 and 461
        // minutes give 465.
        untilSleep(month, R.id.tv_week_sleep_time_hour, R.id.tv_week_sleep_time_min, 430 - offset(first) - 5);
        // The label is the "yyyy-MM" prefix of the date followed by the month string.
        assertEquals(first.toString().substring(0, 7) + activity.getString(R.string.month), text(month, R.id.tv_sleep_week_date));
        assertEquals("2", text(month, R.id.tv_week_sleep_target_count));
        month.findViewById(R.id.btn_sleep_week_right).performClick();
        // Paging right returns to the current month, which has no nights, so the chart is hidden.
        Loop.until(() -> month.findViewById(R.id.week_sleep_chart).getVisibility() == View.GONE);
    }
}
