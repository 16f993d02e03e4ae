/*
 * Robolectric tests of the home activity against a backend started before each test with a fresh
 * user id marked as logged in. They check the four tabs and how they switch, the ongoing
 * notification, the app-info and usage uploads with no repeated app info on a second launch, the
 * settings redirect after a denied permission, the back key, the test-device button and the sync
 * banner broadcasts. count filters recorded requests by this test's uid.
 */
package com.melrenia.fitlive;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.test.TestActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Backend;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Recorded backend state; count reads its requests list, and the second test polls its apps
     * and traces.
     */
    Backend backend;
    String uid;

    @Before
    public void signedIn() throws Exception {
        backend = Hosts.start();
        Context app = RuntimeEnvironment.getApplication();
        // A new id for each test, so requests counted by uid belong only to this run.
        uid = "u" + System.nanoTime();
        PrefsUtil.putString(app, "uid", uid);
        // Stores the uid and the logged-in flag before any activity is built in a test.
        new SettingsStore(app).setLoggedIn(true);
    }

    @Test
    public void mainScreenShowsFourTabsSwitchedByTapAndSwipe() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tapping the health tab selects page 1 and colours its label; the mine tab selects page
        // 3; setCurrentItem stands for a swipe.
        assertEquals(4, home.viewPager.getAdapter().getCount());
        home.findViewById(R.id.health).performClick();
        assertEquals(1, home.viewPager.getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.bootom_color_on),
                ((TextView) home.findViewById(R.id.bootom_menu_text2)).getCurrentTextColor());
        home.findViewById(R.id.mine).performClick();
        assertEquals(3, home.viewPager.getCurrentItem());
        home.viewPager.setCurrentItem(2);
        assertEquals(2, home.viewPager.getCurrentItem());
    }

    @Test
    public void mainScreenPostsItsNotificationAndUploadsAppInfoOnceAndTheUsageTrace() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean ongoing = false;
        // Any notification counts when it has the running text and the ongoing flag.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            ongoing |= "FitLive is running".equals(String.valueOf(notification.extras.get(Notification.EXTRA_TEXT)))
                    && (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
        }
        assertTrue(ongoing);

        // Waits until the backend holds app info for this uid and the local store has saved it
        // too.
        Loop.until(() -> backend.core.apps.containsKey(uid) && home.localStore.getAppInfo().contains(uid));
        Loop.until(() -> backend.core.traces.toString().contains(uid));
        // Counts app-info uploads before a second launch, to compare after it.
        int uploads = count("upds");
        Robolectric.buildActivity(HomeActivity.class).setup();
        // A second usage trace shows the second launch has finished its reporting before the
        // upload count is compared.
        Loop.until(() -> count("doUseTrace") >= 2);
        assertEquals("the same app info is not sent again", uploads, count("upds"));
    }

    @Test
    public void deniedPermissionsLeadToTheAppSettingsAndTheKeysAndBannerWork() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A single CAMERA permission reported as denied (-1) should bring up a dialog.
        home.onRequestPermissionsResult(107, new String[]{"android.permission.CAMERA"}, new int[]{-1});
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started;
        // Skips other started intents until the app-details settings one appears.
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (!android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.getAction()));
        assertEquals("package:com.melrenia.fitlive", started.getDataString());

        // The back key is consumed and the activity stays open.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(home.isFinishing());

        // Drains the queue so the next check sees only the test-device click.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.test_device).performClick();
        assertEquals(TestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        View banner = home.findViewById(R.id.main_off_line_sync_view);
        // The start broadcast shows the banner and the stop broadcast hides it; idling the looper
        // delivers each one.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.melrenia.myapp.ACTION_GATT_OFF_LINE_START"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("com.melrenia.myapp.ACTION_GATT_OFF_LINE_STOP"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Counts recorded requests whose "m" field equals method and whose text contains this test's
     * uid, holding the list's lock while it iterates.
     */
    int count(String method) {
        int n = 0;
        synchronized (backend.requests) {
            for (JSONObject request : backend.requests) {
                if (method.equals(request.optString("m")) && request.toString().contains(uid)) {
                    n++;
                }
            }
        }
        return n;
    }
}
