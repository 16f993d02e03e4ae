/*
 * Tests the Home tab's step, sleep and heart cards, pull-to-refresh and the app-update offer.
 * signIn is public and static: it seeds a Backend user with an 8000-step goal and one day record
 * per offset, then saves the uid. openHome waits until today's 5000 steps are shown. Some tests
 * read values only from the backend; another pairs a Bracelet whose hourly steps, heart slots and
 * sleep stages the app syncs. tearDown clears the HomeApi release offer and marks BleService as
 * disconnected, so one test's offer or link state does not carry into the next.
 */
package com.melrenia.fitlive.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.health.MovementStore;
import com.melrenia.fitlive.home.exercise.ExerciseRecordActivity;
import com.melrenia.fitlive.home.heart.PoHeartRecoedActivity;
import com.melrenia.fitlive.home.sleep.SleepRecordActivity;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.PrefsUtil;
import com.melrenia.fitlive.util.ServerUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import standin.Backend;
import standin.Bracelet;
import standin.HomeApi;
import standin.Hosts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Twenty-four hourly counts whose non-zero values add up to 300+900+1200+500+1500+600 = 5000,
     * the same as steps(0).
     */
    static final String HOURLY = "0,0,0,0,0,0,0,300,900,1200,0,0,500,0,0,0,1500,600,0,0,0,0,0,0";
    /**
     * Twenty-four slots; the last non-zero one is 74, which the first test expects on the heart
     * card.
     */
    public static final String HEART = "58,60,0,0,0,0,0,0,71,0,0,0,0,0,0,0,0,0,0,0,0,74,0,0";
    Backend backend;

    /** Signs uid in as the app leaves it (uid saved) and gives it the day records the bracelet sync uploads. */
    public static Backend signIn(String uid, int... dayOffsets) throws Exception {
        Backend backend = Hosts.start();
        // A goal of 8000 steps gives today's 5000 as 62.5 %, shown as 62.
        backend.users.put(uid, new JSONObject().put("c_uid", uid).put("c_ydmb", "8000").put("c_sleep_target", "480"));
        // Removes this uid's days so the user has only the days listed in dayOffsets.
        backend.days.remove(uid);
        for (int offset : dayOffsets) {
            String date = DateUtils.getDateByOffset(offset);
            // the sleep timeline as health/SleepRecord writes it: SleepData JSON with * for "
            String sleep = "{*date*:*" + date + "*,*duration*:430,*sleepDataItems*:[{*sleep_type*:*1*,*startTime*:*23:10*},"
                    + "{*sleep_type*:*2*,*startTime*:*23:40*},{*sleep_type*:*3*,*startTime*:*01:30*},{*sleep_type*:*4*,*startTime*:*05:00*},"
                    + "{*sleep_type*:*2*,*startTime*:*05:20*},{*sleep_type*:*5*,*startTime*:*06:20*}]}";
            // Steps and total sleep change with the offset, so each day can be told apart. At
            // offset 0 that gives 5000 steps and 430 minutes (7 h 10 min); at offset -1 it gives
            // 6000 steps and 431 minutes.
            backend.day(uid, date).put("c_uid", uid).put("c_date", date).put("c_step", String.valueOf(steps(offset)))
                    .put("c_calorie", "210").put("c_distance", "3.220").put("c_reserved_field_4", HOURLY)
                    .put("c_sleep_total_time", String.valueOf(430 - offset)).put("c_deep_sleep_time", "210")
                    .put("c_light_sleep_time", "200").put("c_stay_up_time", "20").put("c_wake_up_times", "1")
                    .put("c_sleep_original", sleep).put("c_sleep_top_heartrate", "66:52").put("c_totalscore", HEART);
        }
        // The uid is saved last, after its records exist, so the app reads seeded data as soon as
        // it starts.
        PrefsUtil.putString(RuntimeEnvironment.getApplication(), "uid", uid);
        return backend;
    }

    @Before
    public void setUp() throws Exception {
        backend = signIn("home1", 0);
    }

    @After
    public void tearDown() {
        HomeApi.release = new JSONObject();
        // Marks the link as down so a later test does not start with this test's bracelet
        // connection.
        BleService.setConnectionState(BleService.STATE_DISCONNECTED);
    }

    HomeActivity openHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for today's 5000 steps from the backend, so each caller starts with the fetched
        // day on screen.
        Loop.until(() -> text(home, R.id.tv_home_exercise_step).equals("5000"));
        return home;
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The steps signIn gives the day at offset. */
    public static int steps(int offset) {
        // For example, steps(0) is 5000 and steps(-2) is 7000.
        return 5000 - 1000 * offset;
    }

    /** Days from today to date (negative in the past). */
    public static int offset(LocalDate date) {
        // For example, yesterday gives -1, and steps(offset(yesterday)) is then 6000.
        return (int) ChronoUnit.DAYS.between(LocalDate.now(), date);
    }

    /** Taps the day `date` (yyyy-MM-dd) in the open calendar dialog, as the user does. */
    public static void pickDay(String date) throws Exception {
        // Runs pending UI work first so the dialog's day views exist before the tree is searched.
        shadowOf(getMainLooper()).idle();
        // The date is parsed in the default time zone and turned into the CalendarDay that the day
        // views are compared with.
        CalendarDay day = CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        View view = dayView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), day);
        // Fails with the date in the message when no enabled, visible day view matches it.
        assertNotNull(date + " is not offered", view);
        view.performClick();
    }

    /**
     * Searches the tree depth-first for a view whose class is named DayView, is enabled and
     * visible, and whose getDate (called by reflection) equals day; it returns the first match or
     * null.
     */
    static View dayView(View view, CalendarDay day) throws Exception {
        if (view.getClass().getSimpleName().equals("DayView") && view.isEnabled() && view.getVisibility() == View.VISIBLE) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // A DayView that does not match returns null at once, and its own children are not
            // searched.
            return day.equals(getDate.invoke(view)) ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = dayView(((ViewGroup) view).getChildAt(i), day);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Dialog updateDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog holding tv_update_title counts, so a progress dialog or a calendar shown
        // last gives null.
        return dialog != null && dialog.findViewById(R.id.tv_update_title) != null ? dialog : null;
    }

    /**
     * Kept between calls because each getNextStartedActivity call uses up the intent it returns.
     */
    Intent installer;

    /** The installer the app started, once it did (the other started activities are passed over). */
    Intent installer() {
        // Drains every activity the application has started and keeps the last ACTION_VIEW one.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            installer = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : installer;
        }
        return installer;
    }

    @Test
    public void todayIsShownFromTheBackendAndTheCardsOpenTheRecords() throws Exception {
        // PPG support is stored here, and the heart card is expected to be visible; pullToRefresh,
        // which does not store it, expects the card to be gone.
        new DeviceInfo(RuntimeEnvironment.getApplication()).setSupportPpg(1);
        HomeActivity home = openHome();
        assertEquals("62", text(home, R.id.tv_home_exercise_percentage));
        assertEquals("210", text(home, R.id.tv_home_exercise_calory));
        // The backend's "3.220" is shown as "3.22".
        assertEquals("3.22", text(home, R.id.tv_home_exercise_distance));
        // 430 minutes of sleep show as 7 h 10 min.
        assertEquals("7", text(home, R.id.tv_home_sleep_time_hour));
        assertEquals("10", text(home, R.id.tv_home_sleep_time_min));
        assertEquals("74", text(home, R.id.tv_home_heart));
        // the unset goal became 8000 and the link flag is kept for the other screens
        assertEquals("8000", new com.melrenia.fitlive.data.SettingsStore(home).getTargetSteps());
        assertEquals("1", PrefsUtil.getString(home, "hasConnectBracelet", ""));

        int[] cards = {R.id.exercise_module_layout, R.id.sleep_module_layout, R.id.heart_module_layout};
        Class<?>[] screens = {ExerciseRecordActivity.class, SleepRecordActivity.class, PoHeartRecoedActivity.class};
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardview_heart_view).getVisibility());
        // The cards and screens are paired by index, so each click must start the screen at the
        // same position.
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pullToRefreshWithoutTheBandAsksTheBackendAgain() throws Exception {
        HomeActivity home = openHome();
        assertEquals(View.GONE, home.findViewById(R.id.cardview_heart_view).getVisibility());
        // Today's record is changed on the backend to 6400 steps and an empty sleep total, so a
        // refresh must fetch it again: 6400 / 8000 = 80 % and the sleep hours show 0.
        backend.day("home1", DateUtils.getToday()).put("c_step", "6400").put("c_sleep_total_time", "");
        ((HomeFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        Loop.until(() -> text(home, R.id.tv_home_exercise_step).equals("6400"));
        assertEquals("80", text(home, R.id.tv_home_exercise_percentage));
        assertEquals("0", text(home, R.id.tv_home_sleep_time_hour));
    }

    @Test
    public void theBandsSyncIsShownInMilesAndAPullSyncsAgain() throws Exception {
        // Signs in with no day records, so every figure shown must come from the bracelet sync.
        backend = signIn("home-band");
        new SettingsStore(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        // Unit system 2 is expected to show distances in miles.
        new DeviceInfo(RuntimeEnvironment.getApplication()).setUnitSystem(2);
        Bracelet band = Bracelet.paired();
        // Steps at hours 8 and 17 add up to 9000, which is 112.5 % of 8000, shown as "112".
        int[] hours = new int[24];
        hours[8] = 4000;
        hours[17] = 5000;
        // 48 heart slots; the last non-zero one, 77, is what the heart card must show.
        int[] heart = new int[48];
        heart[4] = 64;
        heart[40] = 77;
        band.steps.put(DateUtils.getToday(), hours);
        band.heart.put(DateUtils.getToday(), heart);
        // Each entry is a start time and a stage number.
        band.sleep.put(DateUtils.getToday(), new String[]{"23:30 1", "23:50 3", "03:00 2", "06:45 5"});
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Loop.until(() -> text(home, R.id.tv_home_exercise_step).equals("9000"));
        assertEquals("112", text(home, R.id.tv_home_exercise_percentage));
        assertEquals(home.getString(R.string.unit_mi), text(home, R.id.tv_home_exercise_distance_unit));
        // The stored distance plus 0.005, divided by 1.61 and shown to two decimals.
        assertEquals(ServerUtils.formatFloat(2, (Float.parseFloat(MovementStore.getDistance()) + 0.005f) / 1.61f),
                text(home, R.id.tv_home_exercise_distance));
        // deep 23:50-03:00 and light to 06:45
        assertEquals("6", text(home, R.id.tv_home_sleep_time_hour));
        // From 23:50 to 06:45 is 6 h 55 min, so the 23:30 entry adds no time.
        assertEquals("55", text(home, R.id.tv_home_sleep_time_min));
        assertEquals("77", text(home, R.id.tv_home_heart));

        // pulled down with the band connected: the band is asked to sync and the spinner stops when it has;
        // a sync without tonight's sleep keeps the sleep stored for today
        hours[20] = 1000;
        band.sleep.clear();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_home);
        // Turns the spinner on as a pull would; the test then checks that it is turned off once
        // the sync has arrived.
        swipe.setRefreshing(true);
        ((HomeFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        Loop.until(() -> text(home, R.id.tv_home_exercise_step).equals("10000"));
        assertFalse(swipe.isRefreshing());
        assertEquals("6", text(home, R.id.tv_home_sleep_time_hour));
        assertEquals("55", text(home, R.id.tv_home_sleep_time_min));
    }

    @Test
    public void aNewerAppIsOfferedAndDownloadedToTheInstaller() throws Exception {
        // These bytes are offered as the new app and later compared with the downloaded file.
        byte[] apk = "PK new app".getBytes();
        HomeApi.offer(backend, "9.1", false, apk);
        // Grants storage permissions and mounts external storage so the download has somewhere to
        // be written.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = openHome();
        Loop.until(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals(home.getString(R.string.version_title) + "9.1", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Version 9.1 is out.", ((TextView) dialog.findViewById(R.id.tv_updata_msg)).getText().toString());

        // Confirming closes the offer and shows a progress dialog while the download runs.
        dialog.findViewById(R.id.btn_updata_ok).performClick();
        assertFalse(dialog.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Waits for the ACTION_VIEW intent; other started activities are skipped.
        Loop.until(() -> installer() != null);
        Intent install = installer();
        // The package-archive MIME type, so the intent asks for the file to be installed.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file at the intent's path must hold exactly the offered bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        Loop.until(() -> !progress.isShowing());
    }

    @Test
    public void noOfferWhenTheVersionIsNotNewerOrTheUserDeclines() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Offers version 1.0, which the test expects not to be treated as newer.
        HomeApi.offer(backend, "1.0", false, new byte[1]);
        HomeActivity home = openHome();
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
        // Waits until the fragment has its downloader and no message with what 2 is queued on
        // syncHandler; only then does the missing dialog prove that no offer was made.
        Loop.until(() -> fragment.fileDownloader != null);
        Loop.until(() -> !fragment.syncHandler.hasMessages(2));
        assertNull(updateDialog());

        // the check is sent again on a refresh with the band connected
        HomeApi.offer(backend, "1.0.1", false, new byte[1]);
        // Sends the version check again, now with 1.0.1 on offer, which is expected to bring up
        // the dialog.
        fragment.requestFirmwareInfo();
        Loop.until(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // Cancelling closes the offer, and no installer intent may have been started.
        dialog.findViewById(R.id.btn_update_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(installer());
    }
}
