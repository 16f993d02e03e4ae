/*
 * Runs ECG and blood-pressure measurements end to end with a paired Bracelet. connect seeds the
 * user with height and weight, marks them logged in through SettingsStore and registers the beat
 * sound with ShadowMediaPlayer. It then pairs and binds the bracelet service and waits until the
 * bracelet has received a stepGoal command. open walks from the Healthy tab, through the
 * calibration screen when asked, to EcgMeasure and confirms its tip dialog. Each test then moves
 * the main looper on whole seconds and checks the screen, the bracelet's last commands, the
 * backend's records and the local MeasureInfoDao rows.
 */
package com.melrenia.fitlive.healthy;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.ble.BraceletLinkTest;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.database.MeasureInfoDao;
import com.melrenia.fitlive.healthy.heart.HeartHistoryActivity;
import com.melrenia.fitlive.healthy.presentation.PresentationDetailsActivity;
import com.melrenia.fitlive.healthy.presentation.PresentationHistoryActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import standin.Backend;
import standin.Bracelet;
import standin.Hosts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measurements from the Healthy tab with the stand-in bracelet connected. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    /**
     * A uid of its own, whose health list is emptied in connect so each test can check that a run
     * added exactly one record or none.
     */
    static final String UID = "20005";
    Application app;
    Backend backend;
    SettingsStore settings;
    Bracelet bracelet;

    @Before
    public void connect() throws Exception {
        backend = Hosts.start();
        app = RuntimeEnvironment.getApplication();
        backend.users.put(UID, new JSONObject().put("c_uid", UID).put("c_name", "Cy").put("c_height", "175").put("c_weight", "70")
                .put("c_sex", "0").put("c_birthday", ""));
        backend.health(UID).clear();
        PrefsUtil.putString(app, "uid", UID);
        settings = new SettingsStore(app);
        settings.setLoggedIn(true);
        settings.setHeight(175);
        settings.setWeight(70);
        // the beat sound: the host plays the app's raw resource as a 0.1 s clip
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.dd8),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        bracelet = Bracelet.paired();
        // The heart rate the bracelet reports; the screen, the calibration heart and the
        // calibration command below are all expected to show 66.
        bracelet.heartRate = 66;
        BraceletLinkTest.bound(app);
        // Setup only continues once the app has sent its step goal, so the link is in use before
        // any measurement starts.
        Loop.until(() -> bracelet.last("stepGoal") != null);
        // what the bracelet's device-info reply (ECG + PPG) leaves in the store
        new DeviceInfo(app).setSupportPpg(1);
    }

    /** Opens the measurement from the Healthy tab button and confirms its tip dialog. */
    EcgMeasure open(int button) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.health).performClick();
        home.findViewById(button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Calibration path: choose a level, then type a reading, checking that a systolic of 20 is
        // refused and 135 accepted; the diastolic 85 is checked later in the upload.
        if (button == R.id.btn_healthy_jiaozhun) {
            EcgJiaozhun calibration = Robolectric.buildActivity(EcgJiaozhun.class, next).setup().get();
            calibration.findViewById(R.id.jiaozhun_select_level).performClick();
            AlertDialog levels = ShadowAlertDialog.getLatestAlertDialog();
            // The fourth level in the list, which the next assert expects to set systolic 140.
            shadowOf(levels).clickOnItem(3);
            levels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals("140", text(calibration, R.id.jiaozhun_systolic));

            calibration.findViewById(R.id.jiaozhun_input).performClick();
            AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) input.findViewById(R.id.jiaozhun_input_systolic)).setText("20");
            ((EditText) input.findViewById(R.id.jiaozhun_input_diastolic)).setText("85");
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // With a systolic of 20 the dialog stays open and the shown value stays 140, so the
            // entry was refused rather than stored.
            assertTrue(input.isShowing());
            assertEquals("140", text(calibration, R.id.jiaozhun_systolic));
            ((EditText) input.findViewById(R.id.jiaozhun_input_systolic)).setText("135");
            input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertFalse(input.isShowing());
            assertEquals("135", text(calibration, R.id.jiaozhun_systolic));

            calibration.findViewById(R.id.jiaozhun_start).performClick();
            // The start click's work is posted, so the looper is idled before the started intent
            // is read.
            shadowOf(getMainLooper()).idle();
            next = shadowOf(calibration).getNextStartedActivity();
        }
        // Both paths meet here; next is the intent from the Healthy tab or from the calibration
        // screen.
        EcgMeasure measure = Robolectric.buildActivity(EcgMeasure.class, next).setup().get();
        // The tip dialog must be confirmed first; it is taken as the latest dialog, so no other
        // dialog may open between setup and this line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        return measure;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper clock on n seconds, one second per step, running the tasks due in each
     * step; for example, seconds(36) steps 36 times.
     */
    static void seconds(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void measurementRunsToItsResultAndTheRecordAppearsEverywhere() throws Exception {
        // Marks the user as calibrated, which the Healthy tab test shows the measure button
        // depends on.
        settings.setCalibrated(1);
        EcgMeasure measure = open(R.id.btn_healthy_measure);
        measure.findViewById(R.id.start_ecg).performClick();
        // The start command must reach the bracelet on the click itself, before any time passes.
        assertNotNull(bracelet.last("startMeasure"));
        // After 20 s the screen shows the bracelet's 66 and 118/69, the beat player has moved past
        // PREPARED, and the ECG and PPG views hold more than 400 and 100 points.
        seconds(20);
        assertEquals("66", text(measure, R.id.heart_test));
        assertEquals("118/69", text(measure, R.id.heart_par1) + "/" + text(measure, R.id.heart_par2));
        assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(measure.player).getState());
        assertTrue(HistoryTest.points(measure.ecgView) > 400 && HistoryTest.points(measure.ppgView) > 100);
        // Another 16 s, 36 s in all, carries the run past its end so the result is saved and
        // uploaded.
        seconds(16);

        Loop.until(() -> !backend.health(UID).isEmpty());
        JSONObject record = backend.health(UID).get(0);
        String heart = record.getString("c_heart");
        // The saved heart rate must be above 55 and at most 66, so it is not required to equal the
        // bracelet's 66.
        assertTrue(heart, Integer.parseInt(heart) > 55 && Integer.parseInt(heart) <= 66);
        // More than 3500 comma-separated ECG samples, the raw trace uploaded with the record.
        assertTrue(record.getString("c_ecg_raw_data").split(",").length > 3500);
        assertTrue(record.getString("c_ppg_raw_data").length() > 0);
        assertNotNull(bracelet.last("stopMeasure"));
        // The result command must carry heart, systolic and diastolic in that order, with the same
        // values as the uploaded record.
        assertArrayEquals(new int[]{Integer.parseInt(heart), Integer.parseInt(record.getString("c_systolic")),
                Integer.parseInt(record.getString("c_diastolic"))}, bracelet.last("result").values);
        // Exactly one local row, so the run was stored once and not twice.
        assertEquals(1, new MeasureInfoDao(app).findByUid(UID).size());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(result).getMessage().toString().startsWith(measure.getString(R.string.heart) + " : " + heart));
        // The negative button of the result dialog is expected to open the HRV report.
        result.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(HrvIndexActivity.class.getName(), shadowOf(measure).getNextStartedActivity().getComponent().getClassName());

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.health).performClick();
        // A fresh Home activity must show the new heart value and the detailed report button, so
        // the record reaches the Healthy tab too.
        Loop.until(() -> heart.equals(text(home, R.id.tv_healthy_heart)) && home.findViewById(R.id.detailed_report).getVisibility() == View.VISIBLE);

        Intent intent = new Intent(app, HeartHistoryActivity.class).putExtra(HealthyFragment.HEALTHY_UID, UID);
        final HeartHistoryActivity hearts = Robolectric.buildActivity(HeartHistoryActivity.class, intent).setup().get();
        Loop.until(() -> heart.equals(text(hearts, R.id.heart_history_last)));

        intent = new Intent(app, PresentationHistoryActivity.class).putExtra(HealthyFragment.HEALTHY_UID, UID);
        final PresentationHistoryActivity reports = Robolectric.buildActivity(PresentationHistoryActivity.class, intent).setup().get();
        final ListView list = reports.findViewById(R.id.presentation_history_list);
        // Waits for one history row and for the progress bar to hide, so the list is fully loaded
        // before its row is clicked.
        Loop.until(() -> list.getAdapter().getCount() == 1 && reports.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        list.performItemClick(list.getChildAt(0), 0, 0);
        final PresentationDetailsActivity details = Robolectric.buildActivity(PresentationDetailsActivity.class,
                shadowOf(reports).getNextStartedActivity()).setup().get();
        Loop.until(() -> details.findViewById(R.id.r_ppg_view).getVisibility() == View.VISIBLE);
        // After one second of playback the recorded ECG view must hold more than 400 points.
        details.findViewById(R.id.play_ecg).performClick();
        seconds(1);
        assertTrue(HistoryTest.points(details.findViewById(R.id.input_ecg_view)) > 400);
    }

    @Test
    public void calibrationIsStoredSentAndUploaded() throws Exception {
        EcgMeasure measure = open(R.id.btn_healthy_jiaozhun);
        // A calibration run hides the blood-pressure section of the measure screen.
        assertEquals(View.GONE, measure.findViewById(R.id.measure_xueya_lin).getVisibility());
        measure.findViewById(R.id.start_ecg).performClick();
        seconds(36);
        // The calibration screen closes itself when it is done, so the checks below wait for it to
        // finish.
        Loop.until(measure::isFinishing);
        assertEquals(measure.getString(R.string.jiaozhun_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, settings.getCalibrated());
        assertEquals(66, settings.getCalibrationHeart());
        // The calibration command carries the typed systolic 135 and the measured heart 66.
        assertArrayEquals(new int[]{135, 66}, bracelet.last("calibration").values);
        JSONObject upload = null;
        // Keeps the data of the last request whose m is "uU"; if none was sent, upload stays null
        // and the next line throws.
        for (JSONObject request : backend.requests) {
            upload = "uU".equals(request.optString("m")) ? request.getJSONObject("data") : upload;
        }
        assertEquals("66", upload.getString("c_calibration_heart"));
        assertEquals("135", upload.getString("c_calibration_systolic"));
        assertEquals("85", upload.getString("c_calibration_diastolic"));
        // A calibration run must not add a health record.
        assertTrue(backend.health(UID).isEmpty());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.health).performClick();
        // After calibrating, the measure button is expected to be enabled.
        assertTrue(home.findViewById(R.id.btn_healthy_measure).isEnabled());
    }

    @Test
    public void aStoppedRunAndARunWithoutFingersGiveNoResult() throws Exception {
        settings.setCalibrated(1);
        EcgMeasure measure = open(R.id.btn_healthy_measure);
        measure.findViewById(R.id.start_ecg).performClick();
        seconds(12);
        // Twelve seconds into the run a heart rate is already shown, so the stop below comes
        // mid-measurement.
        assertNotEquals("0", text(measure, R.id.heart_test));
        // A second click on the start button stops the run: the bracelet stops measuring, the
        // button text goes back to measure_start and the countdown resets to 30.
        measure.findViewById(R.id.start_ecg).performClick();
        assertFalse(bracelet.measuring);
        assertEquals(measure.getString(R.string.measure_start), text(measure, R.id.start_ecg));
        assertEquals("30", text(measure, R.id.measure_count_down_number));

        // Leaves the screen by its back button before the second run opens a new one.
        measure.findViewById(R.id.public_head_back).performClick();

        // With the electrodes reported as off, no valid signal arrives during the second run.
        bracelet.electrodesOn = false;
        measure = open(R.id.btn_healthy_measure);
        measure.findViewById(R.id.start_ecg).performClick();
        seconds(6);
        // After 6 s the view shown when the fingers are off is visible.
        assertEquals(View.VISIBLE, measure.findViewById(R.id.android_tuoluo).getVisibility());
        // After 37 s in all, the error dialog is shown, no result command was sent and no record
        // was saved.
        seconds(31);
        assertEquals(measure.getString(R.string.measure_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(bracelet.last("result"));
        assertTrue(backend.health(UID).isEmpty());
    }
}
