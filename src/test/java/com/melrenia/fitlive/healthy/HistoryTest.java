package com.melrenia.fitlive.healthy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.healthy.blood.BloodDetailsActivity;
import com.melrenia.fitlive.healthy.blood.BloodHistoryActivity;
import com.melrenia.fitlive.healthy.heart.HeartDetailsActivity;
import com.melrenia.fitlive.healthy.heart.HeartHistoryActivity;
import com.melrenia.fitlive.healthy.presentation.PresentationDetailsActivity;
import com.melrenia.fitlive.healthy.presentation.PresentationDetailsActivity2;
import com.melrenia.fitlive.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.fitlive.ui.ecg.ECGView;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Backend;
import standin.Hosts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Owner of every seeded record; the blood test logs in as a different uid while still viewing
     * this user's history.
     */
    static final String UID = "20002";
    Backend backend;
    String today;

    @Before
    public void seed() throws Exception {
        backend = Hosts.start();
        today = DateUtils.getToday();
        backend.users.put(UID, new JSONObject().put("c_uid", UID).put("c_name", "Bo").put("c_height", "180").put("c_weight", "75")
                .put("c_sex", "1").put("c_birthday", "1990-01-01"));
        // Clearing the user's list before adding records means each test starts from exactly
        // thirteen records, which the page counts and the final size of 12 after one deletion
        // depend on.
        List<JSONObject> health = backend.health(UID);
        health.clear();
        // Yesterday's single record is the one the heart test reaches with the previous-day arrow
        // and then deletes.
        health.add(record(DateUtils.getDateByOffset(-1) + " 09:00:00", 64));
        for (int i = 0; i < 12; i++) {
            // Minutes 00 to 11 give twelve records today with heart 60 + i, so the newest, at
            // 08:11, has heart 71, systolic 121 and diastolic 81.
            health.add(record(today + String.format(" 08:%02d:00", i), 60 + i));
        }
        // Storing UID as the logged-in uid lets the heart test delete. The blood test overrides it
        // with another uid and gets no delete dialog.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", UID);
    }

    /**
     * Blood pressure follows the heart rate, so heart 70 gives systolic 120 and diastolic 80;
     * every field is stored as a string.
     */
    static JSONObject record(String date, int heart) throws Exception {
        return new JSONObject().put("c_uid", UID).put("c_date", date).put("c_heart", String.valueOf(heart))
                .put("c_systolic", String.valueOf(heart + 50)).put("c_diastolic", String.valueOf(heart + 10)).put("c_ecg_report", "1")
                .put("c_ecg_raw_data", "").put("c_health_index", "80");
    }

    /**
     * A down event at y=400, a move to y=100 and an up event, all sharing the down time t, make a
     * 300-pixel upward drag: the pull the tests use to load the next page.
     */
    static void pullUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void heartHistoryPagesOpensAndDeletes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HeartHistoryActivity.class).putExtra(HealthyFragment.HEALTHY_UID, UID);
        final HeartHistoryActivity history = Robolectric.buildActivity(HeartHistoryActivity.class, intent).setup().get();
        final ListView list = history.findViewById(R.id.heart_history_list);
        // Today has twelve records but the first page holds ten, and the summary shows the newest
        // heart rate, 71.
        Loop.until(() -> list.getAdapter().getCount() == 10);
        assertEquals("71", ((TextView) history.findViewById(R.id.heart_history_last)).getText().toString());

        // Scrolling to the tenth row and idling the main looper leaves the list at its bottom
        // before the drag, so the pull adds the remaining two of today's records.
        list.setSelection(9);
        shadowOf(getMainLooper()).idle();
        pullUp(history.findViewById(R.id.swipe_blood_history));
        Loop.until(() -> list.getAdapter().getCount() == 12);

        // Row 0 is the newest record, so the details screen built from the started intent shows
        // heart 71.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent details = shadowOf(history).getNextStartedActivity();
        HeartDetailsActivity detailsScreen = Robolectric.buildActivity(HeartDetailsActivity.class, details).setup().get();
        assertEquals("71", ((TextView) detailsScreen.findViewById(R.id.heart_details_heart)).getText().toString());

        // The left calendar arrow moves to yesterday, whose one record at 09:00 becomes the only
        // row.
        history.findViewById(R.id.public_rili_zuo).performClick();
        Loop.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(DateUtils.getDateByOffset(-1), ((TextView) history.findViewById(R.id.public_rili_data)).getText().toString());

        // The long-click listener is called directly and the dialog's positive button confirms;
        // afterwards the empty view shows and the backend holds 13 - 1 = 12 records.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Loop.until(() -> history.findViewById(R.id.heart_no_data).getVisibility() == View.VISIBLE);
        assertEquals(12, backend.health(UID).size());
        assertTrue(backend.requests.toString().contains("deleteHealthData"));

    }

    @Test
    public void anotherUsersBloodPressureHistoryCannotBeDeleted() throws Exception {
        // The logged-in uid is 20009 while the intent still asks for 20002, so the screen shows
        // another user's history.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", "20009");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BloodHistoryActivity.class).putExtra(HealthyFragment.HEALTHY_UID, UID);
        final BloodHistoryActivity history = Robolectric.buildActivity(BloodHistoryActivity.class, intent).setup().get();
        final ListView list = history.findViewById(R.id.blood_history_list);
        Loop.until(() -> list.getAdapter().getCount() == 10);
        // The summary shows the newest reading: heart 71 gives 121 over 81.
        assertEquals("121", ((TextView) history.findViewById(R.id.blood_history_last1)).getText().toString());
        assertEquals("81", ((TextView) history.findViewById(R.id.blood_history_last2)).getText().toString());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // A long press on another user's row opens no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Row 1 is the 08:10 record with heart 70, hence systolic 120 on the details screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        BloodDetailsActivity details = Robolectric.buildActivity(BloodDetailsActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertEquals("120", ((TextView) details.findViewById(R.id.blood_details_systolic)).getText().toString());

        // a further page that fails to load keeps the pages already shown
        String server = ServerUtils.SERVER_URL;
        ServerUtils.SERVER_URL = "http://127.0.0.1:1/zh";
        try {
            ShadowToast.reset();
            list.setSelection(9);
            shadowOf(getMainLooper()).idle();
            pullUp(history.findViewById(R.id.swipe_blood_history));
            // The failed page request is detected through its toast. The URL is put back before
            // the later waits, so nothing after this block uses the unreachable address.
            Loop.until(() -> ShadowToast.getLatestToast() != null);
        } finally {
            ServerUtils.SERVER_URL = server;
        }
        // Once loading ends, the swipe layout stays visible with its first ten rows still in the
        // adapter.
        Loop.until(() -> history.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.findViewById(R.id.swipe_blood_history).getVisibility());
        assertEquals(10, list.getAdapter().getCount());
    }

    /**
     * Builds n comma-separated samples, with a trailing comma. In every block of 125, the first 5
     * are 60000 and the rest 20000, so wave(1000) has 8 pulses (40 high samples) and wave(200) has
     * 2 pulses (10 high samples).
     */
    static String wave(int n) {
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < n; i++) {
            raw.append(i % 125 < 5 ? 60000 : 20000).append(',');
        }
        return raw.toString();
    }

    /**
     * Reads the private points list of an ECGView by reflection and returns its size.
     */
    static int points(ECGView view) throws Exception {
        java.lang.reflect.Field field = ECGView.class.getDeclaredField("points");
        field.setAccessible(true);
        return ((List<?>) field.get(view)).size();
    }

    @Test
    public void reportHistoryOpensTheReplayAndTheSheet() throws Exception {
        // Index 12 is the last record seed() added: today's 08:11 reading with heart 71. Giving it
        // raw ECG and PPG waves and the four index values lets its report screens plot and link
        // onward.
        JSONObject last = backend.health(UID).get(12);
        last.put("c_ecg_raw_data", wave(1000)).put("c_ppg_raw_data", wave(200)).put("c_fatigue_index", "50").put("c_body_load", "60")
                .put("c_body_quality", "70").put("c_cardiac_function", "75");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresentationHistoryActivity.class).putExtra(HealthyFragment.HEALTHY_UID, UID);
        final PresentationHistoryActivity history = Robolectric.buildActivity(PresentationHistoryActivity.class, intent).setup().get();
        final ListView list = history.findViewById(R.id.presentation_history_list);
        // The test also waits for the progress bar to hide, so the click below lands on a fully
        // loaded list.
        Loop.until(() -> list.getAdapter().getCount() == 10 && history.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(history).getNextStartedActivity();
        // The report intent carries the profile name seeded for the user.
        assertEquals("Bo", next.getStringExtra("USER_PUT_NICKNAME"));

        final PresentationDetailsActivity details = Robolectric.buildActivity(PresentationDetailsActivity.class, next).setup().get();
        Loop.until(() -> details.findViewById(R.id.go_to_hrv_index).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.r_ppg_view).getVisibility());
        final TextView play = details.findViewById(R.id.play_ecg);
        // Play switches the label to play_stop; the wait below lasts until the label returns to
        // play_start.
        play.performClick();
        assertEquals(details.getString(R.string.play_stop), play.getText().toString());
        Loop.until(() -> details.getString(R.string.play_start).equals(play.getText().toString()));
        // After the replay, the ECG view holds over 400 of the 1000 ECG samples and the PPG view
        // over 100 of the 200 PPG samples.
        assertTrue(points(details.findViewById(R.id.input_ecg_view)) > 400 && points(details.findViewById(R.id.input_ppg_view)) > 100);

        details.findViewById(R.id.go_to_hrv_index).performClick();
        Intent hrv = shadowOf(details).getNextStartedActivity();
        // 75 is the c_cardiac_function value set on this record, not its heart rate of 71.
        assertEquals(75, hrv.getIntExtra(HrvIndexActivity.EXTRA_HEART, 0));
        details.findViewById(R.id.go_to_presentation2).performClick();
        Intent sheet = shadowOf(details).getNextStartedActivity();
        final PresentationDetailsActivity2 sheetScreen = Robolectric.buildActivity(PresentationDetailsActivity2.class, sheet).setup().get();
        // Idling the main looper lets the sheet screen run its posted work before its plot is
        // counted.
        shadowOf(getMainLooper()).idle();
        // the calibration pulse, then all 1000 samples in three strips
        assertEquals(1000, points(sheetScreen.findViewById(R.id.presentation2_plot)));
        // The user line begins with the seeded name.
        assertTrue(((TextView) sheetScreen.findViewById(R.id.presentation2_user)).getText().toString().startsWith("Bo"));
    }
}
