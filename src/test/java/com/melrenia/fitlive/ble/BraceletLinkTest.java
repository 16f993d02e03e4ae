/*
 * Runs the app's bracelet link end to end in Robolectric. BleService, the scan screen,
 * HomeActivity and the notification listener exchange commands with a Bracelet, and the results
 * land in SettingsStore, DeviceInfo, MovementStore, broadcasts and the Backend from Hosts.start.
 * Each test starts signed in under a fresh uid. It then connects a Bracelet.paired() through
 * HomeActivity or a direct bind, or picks a Bracelet.on() from the scan screen. Tests wait, with
 * Loop.until or by idling the main looper, for the commands the Bracelet records, the broadcasts
 * the service sends and the records the Backend keeps under that uid. A stepGoal command reaching
 * the Bracelet serves throughout as the sign that the settings push after connecting has run.
 */
package com.melrenia.fitlive.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.MyNotificationsListenerService;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.health.MovementStore;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Backend;
import standin.Bracelet;
import standin.Hosts;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bracelet link's jobs run from the app against the stand-in bracelet. */
@RunWith(RobolectricTestRunner.class)
public class BraceletLinkTest {
    Backend backend;
    Context app;
    String uid;

    @Before
    public void signedIn() throws Exception {
        backend = Hosts.start();
        app = RuntimeEnvironment.getApplication();
        // A nanoTime-based uid keeps each test's Backend records apart. It is stored in the uid
        // preference and marked logged in, as a sign-in would leave it.
        uid = "u" + System.nanoTime();
        PrefsUtil.putString(app, "uid", uid);
        new SettingsStore(app).setLoggedIn(true);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs the tasks that fall due within that
        // time; unlike Loop.until, it waits on no condition.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Intent started(Activity activity, Class<?> screen) {
        // Drains the started intents in order, discarding those for other screens, and returns the
        // first one for the given class. It fails if none matches.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not opened");
    }

    static int count(Bracelet bracelet, String command) {
        int n = 0;
        // Iterates over a copy, so commands the Bracelet records while counting do not disturb the
        // loop.
        for (Bracelet.Command c : new ArrayList<>(bracelet.received)) {
            n += c.name.equals(command) ? 1 : 0;
        }
        return n;
    }

    /** The BleService the screens bind, bound the way they do. */
    public static BleService bound(Context app) throws Exception {
        // A one-element array so the connection callback can hand the service back.
        final BleService[] service = new BleService[1];
        // BIND_AUTO_CREATE creates the service if it is not running. The connection is never
        // unbound, so the service stays bound for the rest of the test.
        app.bindService(new Intent(app, BleService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service[0] = ((BleService.LocalBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        Loop.until(() -> service[0] != null);
        return service[0];
    }

    Bracelet connected() throws Exception {
        // This bracelet is already known to the app, so binding the service is enough to connect
        // without a scan.
        Bracelet bracelet = Bracelet.paired();
        bound(app);
        // The stepGoal command marks the end of the settings push that follows a connection.
        Loop.until(() -> bracelet.last("stepGoal") != null);
        return bracelet;
    }

    @Test
    public void scanPickAndConnectFromTheMineTabPushesTheSettings() throws Exception {
        // Values chosen so they can be checked in the pushed commands: 175 and 68 in the profile,
        // 12345 steps rounded to 12000, and raise-to-wake off.
        SettingsStore profile = new SettingsStore(app);
        profile.setHeight(175);
        profile.setWeight(68);
        profile.setTargetSteps("12345");
        new DeviceInfo(app).setRaiseWristEnabled(false);
        // The scan screen opens with location permission granted and the GPS provider enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Unlike the paired bracelets in the other tests, this one is reached by picking it from
        // the scan list.
        Bracelet bracelet = Bracelet.on();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets HomeActivity's start-up tasks run before the tab is clicked.
        idle(1500);
        home.findViewById(R.id.mine).performClick();
        idle(100);
        // Tapping the disconnected-bracelet row opens the scan screen; started() fetches that
        // intent so the screen can be built from it.
        home.findViewById(R.id.rl_mines_bracelet_disconnect).performClick();
        idle(100);

        BleConnectActivity scan = Robolectric.buildActivity(BleConnectActivity.class,
                started(home, BleConnectActivity.class)).setup().get();
        ListView list = scan.findViewById(R.id.bleconnect_device_list);
        Loop.until(() -> list.getCount() > 0);
        // Builds the first row from the adapter to read the name and address it shows.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("FitLive Band", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(Bracelet.ADDRESS, ((TextView) row.findViewById(R.id.device_address)).getText().toString());
        shadowOf(list).performItemClick(0);

        Loop.until(() -> bracelet.last("stepGoal") != null);
        assertTrue(scan.isFinishing());
        assertEquals(Bracelet.ADDRESS, new DeviceInfo(app).getDeviceAddress());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mines_bracelet_connect).getVisibility());
        // The device clock was set to the phone's time, within a minute.
        assertTrue(Math.abs(bracelet.clock.getTimeInMillis() - System.currentTimeMillis()) < 60000);
        // The profile command ends with the height 175 and the weight 68.
        assertArrayEquals(new int[]{1, 24, 175, 68}, bracelet.last("profile").values);
        // Worked example: 12345 steps become 12000.
        assertEquals("rounded down to whole thousands", 12000, bracelet.last("stepGoal").values[0]);
        assertEquals("raise to wake off", 0, bracelet.last("switches").values[2]);
        assertEquals("English", 0, bracelet.last("language").values[0]);
        assertNotNull(bracelet.last("calibration"));
    }

    @Test
    public void leavingTheScanScreenStopsItsScan() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<BleConnectActivity> scan =
                Robolectric.buildActivity(BleConnectActivity.class).setup();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(shadowOf(adapter).getLeScanCallbacks().contains(scan.get().leScanCallback));
        // Taking the screen through pause, stop and destroy must remove the same callback from the
        // adapter.
        scan.pause().stop().destroy();
        assertFalse(shadowOf(adapter).getLeScanCallbacks().contains(scan.get().leScanCallback));
    }

    @Test
    public void reconnectsToTheSavedBraceletWhenTheLinkDrops() throws Exception {
        Bracelet bracelet = connected();
        int syncs = count(bracelet, "sync");
        // Right after the drop the service reports disconnected. The reconnect is shown by a new
        // sync command reaching the Bracelet.
        bracelet.dropLink();
        idle(100);
        assertEquals(BleService.STATE_DISCONNECTED, BleService.getConnectionState());
        Loop.until(() -> count(bracelet, "sync") > syncs);
        assertTrue(bracelet.connected());
        assertEquals(BleService.STATE_CONNECTED, BleService.getConnectionState());
    }

    @Test
    public void syncedHistoryLandsInTheAppAndAtTheBackend() throws Exception {
        Calendar day = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(Calendar.DATE, -1);
        // day is moved back one day here and stays there, so both pressure records below are dated
        // yesterday.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        int[] hours = new int[24];
        // Hours 8 and 9 hold 1200 and 300 steps, 1500 in all.
        hours[8] = 1200;
        hours[9] = 300;
        int[] rates = new int[48];
        // 48 half-hour rates from 60 to 107, so each value shows its index.
        for (int i = 0; i < 48; i++) {
            rates[i] = 60 + i;
        }
        Bracelet bracelet = Bracelet.paired();
        bracelet.steps.put(today, hours);
        bracelet.heart.put(today, rates);
        // deep sleep of 290 minutes in a night of 4 periods: flagged as bad sleep data
        bracelet.sleep.put(yesterday, new String[]{"22:00 1", "22:10 3", "03:00 2", "06:40 5"});
        // a heart rate out of range drops that record only
        bracelet.pressures.add(new int[]{day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), 7, 30, 0, 20, 90, 60});
        // This record is the one the final assertion finds posted, with its 118.
        bracelet.pressures.add(new int[]{day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), 8, 30, 0, 75, 118, 77});
        bound(app);

        // Waits for today's record at the Backend and for a bad-sleep report carrying this uid.
        Loop.until(() -> backend.days.containsKey(uid) && backend.days.get(uid).containsKey(today)
                && backend.badSleep.toString().contains(uid));
        JSONObject steps = backend.days.get(uid).get(today);
        assertEquals("1500", steps.getString("c_step"));
        // The hourly steps go as a comma list starting at hour 0.
        assertTrue(steps.getString("c_reserved_field_4").startsWith("0,0,0,0,0,0,0,0,1200,300,0"));
        // Only the even half-hours are kept: indexes 0, 2 and 4 give 60, 62 and 64, with 24 values
        // in all.
        assertEquals("even half-hours, 24 values", 24, steps.getString("c_totalscore").split(",").length);
        assertTrue(steps.getString("c_totalscore").startsWith("60,62,64"));
        // The first eight kept values run from 60 to 74 in steps of 2, so the maximum is 74, not
        // the 75 of half-hour 15.
        assertEquals("maximum of the first eight hours", "74", steps.getString("c_sleep_max_heart"));
        JSONObject night = backend.days.get(uid).get(yesterday);
        // 510 is 290 + 220: the periods starting at 22:10 and 03:00, each measured up to the next
        // start (03:00 and 06:40). The 10 minutes from 22:00 are not counted.
        assertEquals("light and deep minutes", "510", night.getString("c_sleep_total_time"));
        assertEquals(yesterday, new JSONObject(backend.badSleep.get(backend.badSleep.size() - 1).toString())
                .getString("sleepDate"));
        assertEquals("1500", MovementStore.getStep());
        Loop.until(() -> backend.requests.toString().contains("postHealthData"));
        // The health data sits inside the request as an escaped JSON string, hence the backslashed
        // quotes.
        assertTrue(backend.requests.toString().contains("\\\"c_systolic\\\":\\\"118\\\""));
    }

    @Test
    public void deviceInfoFillsTheFeatureFlagsScreenAndBackend() throws Exception {
        Bracelet bracelet = Bracelet.paired();
        // Battery level 64 and screen shape 2 come back below as batteryLevel and as screen type
        // 2.
        bracelet.battery = 64;
        bracelet.screenShape = 2;
        BleService service = bound(app);
        Loop.until(() -> bracelet.last("stepGoal") != null);
        // Sent once the settings push has run; the wait then also covers the device record the
        // Backend receives.
        service.sendScreenSaverSetting();
        Loop.until(() -> bracelet.last("screenSetting") != null && backend.bracelets.containsKey(uid));

        DeviceInfo info = new DeviceInfo(app);
        assertEquals(64, BleService.batteryLevel);
        assertEquals("42.30", info.getFirmwareVersion());
        assertEquals(1, info.getEcgSupport());
        assertEquals(1, info.getPpgSupport());
        assertEquals("themes", 3, info.getThemeCount());
        assertTrue(info.isScreenSettingsSupported());
        assertTrue(info.isWeatherSupport());
        assertEquals("round screen", 2, info.getScreenType());
        int[] setting = bracelet.last("screenSetting").values;
        assertEquals("time centred", 60, setting[2]);
        assertEquals(100, setting[3]);
        JSONObject device = backend.bracelets.get(uid);
        assertEquals(Bracelet.ADDRESS, device.getString("c_mac_address"));
        // The identifier is 42 while the version is 42.30.
        assertEquals("42", device.getString("c_identifier"));
        assertEquals("42.30", device.getString("c_version"));
    }

    @Test
    public void braceletEcgRecordShowsTheSyncBannerAndItsResultGoesBack() throws Exception {
        Bracelet bracelet = Bracelet.paired();
        // With a paired bracelet, HomeActivity on its own brings the link up.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Loop.until(() -> bracelet.last("stepGoal") != null);
        View banner = home.findViewById(R.id.main_off_line_sync_view);
        // The banner shows while this offline ECG record syncs, and it is hidden again by the time
        // the result command reaches the Bracelet.
        bracelet.sendOfflineEcg(300);
        Loop.until(() -> banner.getVisibility() == View.VISIBLE);
        Loop.until(() -> bracelet.last("result") != null);
        assertEquals(View.GONE, banner.getVisibility());
        int[] result = bracelet.last("result").values;
        assertTrue("heart rate " + result[0], result[0] > 55 && result[0] < 90);
        // Java integer division truncates toward zero. A rate of 76 gives 123 and 72; a rate of 63
        // gives 120 - 3 = 117 and 70 - 2 = 68.
        assertEquals("systolic from the calibration", 120 + (result[0] - 70) / 2, result[1]);
        assertEquals("diastolic from the calibration", 70 + (result[0] - 70) / 3, result[2]);
        // The raw ECG samples reach the Backend as a comma list starting with 0.
        Loop.until(() -> backend.requests.toString().contains("c_ecg_raw_data\\\":\\\"0,"));
    }

    @Test
    public void braceletFindsThePhone() throws Exception {
        Bracelet bracelet = connected();
        bracelet.findPhone();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The bracelet's find-phone request makes the phone vibrate for 600 ms.
        Loop.until(() -> shadowOf(vibrator).getMilliseconds() == 600);
    }

    @Test
    public void liveEcgAndPpgStreamWhileMeasuring() throws Exception {
        Bracelet bracelet = connected();
        BleService service = bound(app);
        List<Intent> ecg = new ArrayList<>();
        List<Intent> ppg = new ArrayList<>();
        IntentFilter filter = new IntentFilter("TAG_SEND_ECG_ACTION");
        filter.addAction("TAG_SEND_PPG_ACTION");
        // Collects both actions in arrival order; the lists are read only through the conditions
        // that follow.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                (intent.getAction().equals("TAG_SEND_ECG_ACTION") ? ecg : ppg).add(intent);
            }
        }, filter);
        BleService.gattBusy = true;
        service.sendDeviceTime();
        Loop.until(() -> ecg.size() >= 20 && ppg.size() >= 2);
        // Each ECG broadcast carries six samples, and ecg_tuoluo is -1 while the electrodes are
        // touched.
        assertEquals(6, ecg.get(0).getIntArrayExtra("ecg_data").length);
        assertEquals("electrodes touched", -1, ecg.get(0).getIntExtra("ecg_tuoluo", 1));
        // Lifting the electrodes turns ecg_tuoluo to 0 and the samples to six zeros.
        bracelet.electrodesOn = false;
        Loop.until(() -> ecg.get(ecg.size() - 1).getIntExtra("ecg_tuoluo", 1) == 0);
        assertArrayEquals(new int[6], ecg.get(ecg.size() - 1).getIntArrayExtra("ecg_data"));

        // sendDeviceUnit ends the measurement. After 200 ms to settle, the count must hold through
        // another second of looper time.
        service.sendDeviceUnit();
        Loop.until(() -> !bracelet.measuring);
        idle(200);
        int received = ecg.size();
        idle(1000);
        assertEquals("stream stopped", received, ecg.size());
        // The two values arrive unchanged as the calibration command, and the three as the result
        // command.
        service.sendTwoInts(125, 68);
        service.sendThreeInts(72, 121, 71);
        Loop.until(() -> bracelet.last("result") != null);
        assertArrayEquals(new int[]{125, 68}, bracelet.last("calibration").values);
        assertArrayEquals(new int[]{72, 121, 71}, bracelet.last("result").values);
    }

    @Test
    public void incomingCallAndAppNotificationsReachTheBracelet() throws Exception {
        DeviceInfo info = new DeviceInfo(app);
        // Call notices are switched on before connecting.
        info.setCallNoticeEnabled(true);
        Bracelet bracelet = connected();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101"));
        Loop.until(() -> bracelet.last("call") != null);
        // When no contact has the number, the number itself is sent.
        assertEquals("the number when no contact has it", "5550101", bracelet.last("call").text);
        Thread.sleep(600);
        // The idle state ends the call on the bracelet.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550101"));
        Loop.until(() -> bracelet.last("callEnded") != null);

        // The listener service is built directly so notifications can be posted to it by hand.
        MyNotificationsListenerService listener = Robolectric.buildService(MyNotificationsListenerService.class)
                .create().get();
        Notification message = new Notification.Builder(app).setContentTitle("Anna").setContentText("See you at 8")
                .build();
        StatusBarNotification posted = new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                1000, 0, message, Process.myUserHandle(), null, System.currentTimeMillis());
        // With the notice switched off, the posted notification is dropped: 500 ms of looper time
        // pass with no command.
        info.setWechatNoticeEnabled(false);
        listener.onNotificationPosted(posted);
        idle(500);
        assertNull("switched off", bracelet.last("wechat"));
        info.setWechatNoticeEnabled(true);
        listener.onNotificationPosted(posted);
        Loop.until(() -> bracelet.last("wechat") != null);
        // The title and the text are joined by a colon.
        assertEquals("Anna:See you at 8", bracelet.last("wechat").text);
    }
}
