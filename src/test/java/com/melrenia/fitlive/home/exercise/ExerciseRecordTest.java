/*
 * Robolectric tests of the exercise record screen, whose three tabs show a day, a week or a month
 * of steps, calories and distance. Each test seeds step records at given day offsets from today
 * with HomeTabTest.signIn and opens a tab with open(). It then moves between periods with the left
 * and right arrows or the calendar, waiting with untilSteps or untilEmpty after each move. A
 * unit-system change through DeviceInfo is always followed by an arrow click that loads a period
 * before the distance label is checked.
 */
package com.melrenia.fitlive.home.exercise;

import android.view.View;
import android.view.ViewGroup;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static com.melrenia.fitlive.home.HomeTabTest.offset;
import static com.melrenia.fitlive.home.HomeTabTest.pickDay;
import static com.melrenia.fitlive.home.HomeTabTest.signIn;
import static com.melrenia.fitlive.home.HomeTabTest.steps;
import static com.melrenia.fitlive.home.HomeTabTest.text;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExerciseRecordTest {
    /**
     * The screen built by the latest open() call, kept so tests can read string resources from it.
     */
    ExerciseRecordActivity activity;

    @Before
    public void setUp() {
        // the Home tab has set the step goal before its card opens this screen
        new SettingsStore(RuntimeEnvironment.getApplication()).setTargetSteps("8000");
    }

    /**
     * Builds a fresh activity and taps the child at index tab in the date tab row. It idles the
     * main looper so the fragment transaction commits before findFragmentByTag looks up tag;
     * without the idle, the lookup could return null.
     */
    View open(int tab, String tag) {
        activity = Robolectric.buildActivity(ExerciseRecordActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.new_segment_record_item_date)).getChildAt(tab).performClick();
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Empty state of a period with no records: the no-data view is shown, the step count reads
     * "--" and the bar chart is hidden.
     */
    static void untilEmpty(View page) throws Exception {
        Loop.until(() -> page.findViewById(R.id.lin_exercise_record_nodata).getVisibility() == View.VISIBLE);
        assertEquals("--", text(page, R.id.tv_exercise_record_steps));
        assertEquals(View.GONE, page.findViewById(R.id.exercise_record_barchart).getVisibility());
    }

    /**
     * Waits for the exact step text, then checks that the no-data view is hidden.
     */
    static void untilSteps(View page, int steps) throws Exception {
        Loop.until(() -> text(page, R.id.tv_exercise_record_steps).equals(String.valueOf(steps)));
        assertEquals(View.GONE, page.findViewById(R.id.lin_exercise_record_nodata).getVisibility());
    }

    @Test
    public void theDayArrowsAndTheCalendarChangeTheDayShown() throws Exception {
        // The assertions expect today, yesterday and three days ago to hold 5000, 6000 and 8000
        // steps, and two days ago to hold nothing.
        signIn("exercise-day", 0, -1, -3);
        View day = open(0, "recordDayFragment");
        untilSteps(day, 5000);
        // Against the 8000-step goal from setUp, 5000 steps is 62.5%, shown truncated as 62%; 6000
        // steps gives 75% and 8000 gives 100%.
        assertEquals("62%", text(day, R.id.tv_exercise_record_percent));
        assertEquals("210", text(day, R.id.tv_exercise_record_calory));
        assertEquals("3.220", text(day, R.id.tv_exercise_record_distance));
        assertEquals(activity.getString(R.string.target_steps) + "8000" + activity.getString(R.string.steps),
                text(day, R.id.tv_exercise_record_steps_target));
        assertEquals(View.VISIBLE, day.findViewById(R.id.exercise_record_barchart).getVisibility());

        click(day, R.id.btn_exercise_day_left);
        untilSteps(day, 6000);
        assertEquals(DateUtils.getDateByOffset(-1), text(day, R.id.tv_exercise_day_date));
        assertEquals("75%", text(day, R.id.tv_exercise_record_percent));
        click(day, R.id.btn_exercise_day_left);
        // Two days ago has no record, so the day shows the empty state.
        untilEmpty(day);
        assertEquals(DateUtils.getDateByOffset(-2), text(day, R.id.tv_exercise_day_date));
        click(day, R.id.btn_exercise_day_right);
        untilSteps(day, 6000);

        click(day, R.id.btn_exercise_day_calender);
        // The calendar jumps straight to three days ago, past the empty day.
        pickDay(DateUtils.getDateByOffset(-3));
        untilSteps(day, 8000);
        assertEquals("100%", text(day, R.id.tv_exercise_record_percent));
        assertEquals(DateUtils.getDateByOffset(-3), text(day, R.id.tv_exercise_day_date));
        // the arrows go on from the picked day
        click(day, R.id.btn_exercise_day_right);
        untilEmpty(day);
        assertEquals(DateUtils.getDateByOffset(-2), text(day, R.id.tv_exercise_day_date));
        // in miles the label says so
        new DeviceInfo(activity).setUnitSystem(2);
        click(day, R.id.btn_exercise_day_right);
        untilSteps(day, 6000);
        assertEquals(activity.getString(R.string.record_distance_mi), text(day, R.id.tv_exercise_record_distance_text));
    }

    @Test
    public void theWeekShowsItsTotalsAndPagesBackByWeek() throws Exception {
        // If getDayOfWeek returns 4 for today, monday is -(4 - 1) - 7 = -10; a second record goes
        // two days after it.
        int monday = -(DateUtils.getDayOfWeek(DateUtils.getToday()) - 1) - 7;
        signIn("exercise-week", monday, monday + 2);
        View week = open(1, "recordWeekFragment");
        // This week holds no records, so the tab opens on the empty state labelled this_week.
        untilEmpty(week);
        assertEquals(activity.getString(R.string.this_week), text(week, R.id.tv_exercise_day_date));

        click(week, R.id.btn_exercise_day_left);
        // The week's step count is the sum of both seeded days, with 420 calories and 6.44 of
        // distance as the week's totals.
        untilSteps(week, steps(monday) + steps(monday + 2));
        assertEquals(activity.getString(R.string.last_week), text(week, R.id.tv_exercise_day_date));
        assertEquals("2", text(week, R.id.tv_exercise_record_percent));
        assertEquals("420", text(week, R.id.tv_exercise_record_calory));
        assertEquals("6.44", text(week, R.id.tv_exercise_record_distance));
        click(week, R.id.btn_exercise_day_left);
        untilEmpty(week);
        new DeviceInfo(activity).setUnitSystem(2);
        click(week, R.id.btn_exercise_day_right);
        untilSteps(week, steps(monday) + steps(monday + 2));
        // Back on last week with the unit system switched, 6.44 km is about 4.0 miles, shown as
        // "4".
        assertEquals("4", text(week, R.id.tv_exercise_record_distance));
        assertEquals(activity.getString(R.string.week_distance_mi), text(week, R.id.tv_exercise_record_distance_text));
    }

    @Test
    public void theMonthShowsItsTotalsAndPagesBackByMonth() throws Exception {
        // The first day of last month; records go on that day and fourteen days later, so both
        // fall inside the month whatever its length.
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(1);
        signIn("exercise-month", offset(first), offset(first.plusDays(14)));
        // The unit system is set before the screen opens, so the month's distance label reads in
        // miles from the start.
        new DeviceInfo(RuntimeEnvironment.getApplication()).setUnitSystem(2);
        View month = open(2, "recordMonthFragment");
        untilEmpty(month);

        click(month, R.id.btn_exercise_day_left);
        untilSteps(month, steps(offset(first)) + steps(offset(first.plusDays(14))));
        // The label is the first seven characters of the ISO date (year and month) followed by the
        // month string.
        assertEquals(first.toString().substring(0, 7) + activity.getString(R.string.month), text(month, R.id.tv_exercise_day_date));
        assertEquals("2", text(month, R.id.tv_exercise_record_percent));
        assertEquals(activity.getString(R.string.month_distance_mi), text(month, R.id.tv_exercise_record_distance_text));
        click(month, R.id.btn_exercise_day_right);
        untilEmpty(month);
        // A second right arrow would go past the current month, so the screen stays where it is
        // and toasts next_month_is_coming.
        click(month, R.id.btn_exercise_day_right);
        assertEquals(activity.getString(R.string.next_month_is_coming), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDaysStopAtTheRegistrationDayAndTodayAndAFailedRequestShowsNoData() throws Exception {
        signIn("exercise-limits", 0, -1);
        // A registration time of yesterday makes yesterday the earliest day the left arrow can
        // reach.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "registTime", DateUtils.getDateByOffset(-1) + " 09:30:00");
        View day = open(0, "recordDayFragment");
        untilSteps(day, 5000);
        // Today is the latest day, so the right arrow only toasts next_day_is_coming.
        click(day, R.id.btn_exercise_day_right);
        assertEquals(activity.getString(R.string.next_day_is_coming), ShadowToast.getTextOfLatestToast());
        click(day, R.id.btn_exercise_day_left);
        untilSteps(day, 6000);
        click(day, R.id.btn_exercise_day_left);
        assertEquals(activity.getString(R.string.no_data_in_front), ShadowToast.getTextOfLatestToast());
        // The blocked move leaves the date on yesterday.
        assertEquals(DateUtils.getDateByOffset(-1), text(day, R.id.tv_exercise_day_date));

        String server = ServerUtils.SERVER_URL;
        // With the URL on port 1 of the loopback address, the next day's request fails and the
        // screen shows the empty state; the static URL is restored in finally so later tests reach
        // the backend.
        ServerUtils.SERVER_URL = "http://127.0.0.1:1/zh";
        try {
            click(day, R.id.btn_exercise_day_right);
            untilEmpty(day);
        } finally {
            ServerUtils.SERVER_URL = server;
        }
        assertEquals(activity.getString(R.string.net_worse_try_again), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.target_steps) + "10000" + activity.getString(R.string.steps),
                text(day, R.id.tv_exercise_record_steps_target));
    }
}
