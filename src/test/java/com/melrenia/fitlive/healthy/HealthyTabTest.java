/*
 * Tests the Healthy tab of HomeActivity against one user's health records in the Backend. seed
 * registers the user, empties their records, saves the uid in prefs and resets the bracelet
 * service, so no bracelet is linked. Each tab test then adds records with measured and opens the
 * tab with healthyTab. It waits with Loop.until for the fetched figures before asserting, then
 * checks the intents that the report and blood-history buttons start. The last test builds
 * HrvIndexActivity directly from an intent and follows its help button to the help list.
 */
package com.melrenia.fitlive.healthy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.healthy.blood.BloodHistoryActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Backend;
import standin.Bracelet;
import standin.Hosts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HealthyTabTest {
    /**
     * The same value is the backend key and the uid saved in prefs, so the app's requests are
     * answered from the records seeded under it.
     */
    static final String UID = "20001";
    Backend backend;

    @Before
    public void seed() throws Exception {
        backend = Hosts.start();
        backend.users.put(UID, new JSONObject().put("c_uid", UID).put("c_name", "Ann"));
        // Emptying the list first means the only records are those the test adds, so a record from
        // an earlier test cannot be taken as the latest.
        backend.health(UID).clear();
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", UID);
        // no bracelet connected
        Bracelet.resetService();
    }

    /**
     * Appends one record under the same date each time, changing only heart and fatigue. Blood
     * pressure 118/76, health index 85, ECG report "1" and load 50 are fixed, which is why the
     * assertions below can expect them whichever record is latest.
     */
    void measured(String heart, String fatigue) throws Exception {
        backend.health(UID).add(new JSONObject().put("c_uid", UID).put("c_date", "2024-05-01 08:00:00").put("c_heart", heart)
                .put("c_systolic", "118").put("c_diastolic", "76").put("c_ecg_report", "1").put("c_health_index", "85")
                .put("c_fatigue_index", fatigue).put("c_body_load", "50").put("c_body_quality", "60").put("c_cardiac_function", "70"));
    }

    HomeActivity healthyTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the Healthy button is clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.health).performClick();
        return home;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if no view
     * has that id.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void healthyTabShowsTheLatestVitalsAndOpensTheHistories() throws Exception {
        // Two records are added, so the tab must show the second one (heart 72, fatigue 40) rather
        // than 64 and 30.
        measured("64", "30");
        measured("72", "40");
        final HomeActivity home = healthyTab();
        // the answer, not the figures a previous run left in DataSnapshot
        Loop.until(() -> "72".equals(text(home.getWindow().getDecorView(), R.id.tv_healthy_heart))
                && "85".equals(text(home.getWindow().getDecorView(), R.id.hrv_health_value)));
        View tab = home.getWindow().getDecorView();
        assertEquals("118", text(tab, R.id.tv_healthy_systolic));
        assertEquals("76", text(tab, R.id.tv_healthy_diastole));
        assertEquals("85", text(tab, R.id.hrv_health_value));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.detailed_report).getVisibility());
        // The test expects the record's ECG report value "1" to be shown as the ecg_report_slow
        // text.
        assertEquals(home.getString(R.string.ecg_report_slow), text(tab, R.id.tv_healthy_presentation));

        tab.findViewById(R.id.detailed_report).performClick();
        Intent report = shadowOf(home).getNextStartedActivity();
        // Both values are read with a default of 0, so a missing extra fails the assert instead of
        // passing by chance.
        assertEquals(40, report.getIntExtra(HrvIndexActivity.EXTRA_FATIGUE, 0));
        assertEquals(50, report.getIntExtra(HrvIndexActivity.EXTRA_LOAD, 0));

        tab.findViewById(R.id.healthy_blood_intent).performClick();
        Intent blood = shadowOf(home).getNextStartedActivity();
        assertEquals(BloodHistoryActivity.class.getName(), blood.getComponent().getClassName());
        assertEquals(UID, blood.getStringExtra(HealthyFragment.HEALTHY_UID));
    }

    @Test
    public void anIndexOutOfRangeHidesTheReportAndMeasuringNeedsCalibrationAndTheBracelet() throws Exception {
        // A fatigue index of 120, which the test expects to hide the detailed report button.
        measured("72", "120");
        final HomeActivity home = healthyTab();
        // the answer, not the figures a previous run left in DataSnapshot
        Loop.until(() -> "72".equals(text(home.getWindow().getDecorView(), R.id.tv_healthy_heart))
                && "85".equals(text(home.getWindow().getDecorView(), R.id.hrv_health_value)));
        View tab = home.getWindow().getDecorView();
        assertEquals(View.GONE, tab.findViewById(R.id.detailed_report).getVisibility());
        // No calibration was stored in seed, and the test expects the measure button to stay
        // disabled.
        assertFalse(tab.findViewById(R.id.btn_healthy_measure).isEnabled());

        // With no bracelet linked, the calibration button is expected to show the no-connection
        // toast instead of starting a screen.
        tab.findViewById(R.id.btn_healthy_jiaozhun).performClick();
        assertEquals(home.getString(R.string.no_connection_notification), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hrvReportShowsEachIndexInItsBandAndOpensTheHelp() throws Exception {
        // The extras are health 75, fatigue 80, load 30, body quality 60 and heart function 95,
        // one for each proposal text asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HrvIndexActivity.class).putExtra(HrvIndexActivity.EXTRA_HEALTH, 75)
                .putExtra(HrvIndexActivity.EXTRA_FATIGUE, 80).putExtra(HrvIndexActivity.EXTRA_LOAD, 30)
                .putExtra(HrvIndexActivity.EXTRA_QUALITY, 60).putExtra(HrvIndexActivity.EXTRA_HEART, 95);
        HrvIndexActivity report = Robolectric.buildActivity(HrvIndexActivity.class, intent).setup().get();
        // Runs the main-looper tasks due within the next 500 ms, so text and colours set by posted
        // work are in place before they are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        View root = report.getWindow().getDecorView();
        assertEquals("75", text(root, R.id.hrv_index_value));
        assertEquals(report.getString(R.string.hrv_help_health_proposal_text2), text(root, R.id.health_index_text));
        // fatigue and load: high is bad; body quality and heart function: low is bad
        assertEquals(report.getString(R.string.hrv_help_fatigue_proposal_text1), text(root, R.id.fatigue_index_text));
        assertEquals(report.getString(R.string.hrv_help_load_proposal_text3), text(root, R.id.load_index_text));
        assertEquals(report.getString(R.string.hrv_help_quality_proposal_text1), text(root, R.id.quality_index_text));
        assertEquals(report.getString(R.string.hrv_help_heart_proposal_text3), text(root, R.id.heart_index_text));
        // Fatigue 80 and body quality 60 are both expected in the same colour, one index high and
        // the other at 60.
        assertEquals(report.getResources().getColor(R.color.my_color_view_color1), ((TextView) root.findViewById(R.id.hrv_index_fatigue)).getCurrentTextColor());
        assertEquals(report.getResources().getColor(R.color.my_color_view_color1), ((TextView) root.findViewById(R.id.hrv_index_quality)).getCurrentTextColor());

        root.findViewById(R.id.public_tishi).performClick();
        // The intent started by the help button builds the help screen, so the click is tested
        // through the intent the report actually sends.
        HrvIndexHelpActivity help = Robolectric.buildActivity(HrvIndexHelpActivity.class, shadowOf(report).getNextStartedActivity()).setup().get();
        RecyclerView list = help.findViewById(R.id.rv);
        // The help list is expected to hold five rows.
        assertEquals(5, list.getAdapter().getItemCount());
        // Clicking row 1 must expand only that row: the looper is idled so the click's work runs,
        // then row 1's list_lin is visible and row 0's is gone.
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.list_lin).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.list_lin).getVisibility());
    }
}
