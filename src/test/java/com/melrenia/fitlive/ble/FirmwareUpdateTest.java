/*
 * Tests the firmware update path from the bracelet manager screen. Setup signs in a new user, and
 * the first two tests connect a paired Bracelet through the BraceletLinkTest helpers. The helpers
 * are layered: manager() waits for the bracelet link and the manager's start-up, and
 * updateScreen() builds on it, opens BleDfuActivity and presses download. The third test builds
 * BleDfuActivity on its own and feeds it the DFU library's broadcasts through
 * LocalBroadcastManager, checking progress, cancel and failure.
 */
package com.melrenia.fitlive.ble;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.TextView;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.mine.BraceletManagersActivity;
import com.melrenia.fitlive.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import no.nordicsemi.android.dfu.DfuBaseService;
import standin.Backend;
import standin.Bracelet;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware update against the stand-in bracelet and backend. The Nordic library's own
 * transfer can't run against the stand-in: the job is followed to the DFU service being started
 * with the downloaded file and the bootloader found.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {
    /**
     * Set in setup. The first test asks it for firmware entry "42" to compare file sizes with the
     * download.
     */
    Backend backend;
    Context app;

    @Before
    public void signedInWithTheBraceletConnected() throws Exception {
        backend = Hosts.start();
        app = RuntimeEnvironment.getApplication();
        // System.nanoTime() gives each test a uid no other test has used.
        PrefsUtil.putString(app, "uid", "u" + System.nanoTime());
        new SettingsStore(app).setLoggedIn(true);
        // External storage is reported as mounted before any test runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The bracelet manager, once the bracelet has told it its version and battery. */
    BraceletManagersActivity manager(Bracelet bracelet) throws Exception {
        // Binds the app to the bracelet. Once the bracelet has received a "stepGoal" command, the
        // link is far enough along to open the manager.
        BraceletLinkTest.bound(app);
        Loop.until(() -> bracelet.last("stepGoal") != null);
        BraceletManagersActivity manager = Robolectric.buildActivity(BraceletManagersActivity.class).setup().get();
        // Waiting for the manager's own "screenSetting" command lets its start-up exchange with
        // the bracelet finish before the test clicks anything.
        Loop.until(() -> bracelet.last("screenSetting") != null);
        return manager;
    }

    /** The update screen opened from the bracelet manager, checking for new firmware. */
    BleDfuActivity updateScreen(Bracelet bracelet) throws Exception {
        BraceletManagersActivity manager = manager(bracelet);
        manager.findViewById(R.id.r_device_update).performClick();
        // The manager opens the update screen for a result. The intent it started is taken from
        // the shadow and used to build the real activity.
        BleDfuActivity screen = Robolectric.buildActivity(BleDfuActivity.class,
                shadowOf(manager).getNextStartedActivityForResult().intent).setup().get();
        // Gives the screen's start-up 100 ms of looper time before the download button is pressed.
        BraceletLinkTest.idle(100);
        screen.findViewById(R.id.down_dfu_zip).performClick();
        return screen;
    }

    @Test
    public void newerFirmwareIsOfferedDownloadedAndSentToTheBootloader() throws Exception {
        Bracelet bracelet = Bracelet.paired();
        BleDfuActivity screen = updateScreen(bracelet);
        // The latest dialog might not be the update prompt, so the wait also needs the prompt's
        // title view to be present.
        Loop.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_title) != null);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The backend offers version 31, which is newer than the paired bracelet's version. The
        // second test sets the bracelet to 31 and gets "already new" instead.
        assertEquals(app.getString(R.string.version_title) + "31",
                ((TextView) prompt.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Version 31: steadier heart-rate readings",
                ((TextView) prompt.findViewById(R.id.tv_updata_msg)).getText().toString());
        prompt.findViewById(R.id.btn_updata_ok).performClick();

        // Confirming puts the bracelet into DFU mode first. The DFU service is looked for only
        // after that.
        Loop.until(() -> bracelet.dfuMode);
        Intent dfu = null;
        // Started services are taken one at a time and any other service is dropped. When none is
        // queued, the looper gets 100 ms more before the next look.
        while (dfu == null) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started == null) {
                BraceletLinkTest.idle(100);
                Thread.sleep(10);
            } else if (started.getComponent().getClassName().equals(DfuService.class.getName())) {
                dfu = started;
            }
        }
        // The service must be aimed at the address from bracelet.dfuAddress(), and the screen's
        // name label must switch to "DfuTarg".
        assertEquals("the bootloader found", bracelet.dfuAddress(),
                dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("DfuTarg", ((TextView) screen.findViewById(R.id.device_name)).getText().toString());
        File file = new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertEquals("ww.zip", file.getName());
        // The saved file's length is compared with the Content-Length the backend sends for the
        // same path. This shows the whole download was written.
        assertEquals("the file the backend serves", new URL(backend.url() + backend.firmware.get("42").getString("path"))
                .openConnection().getContentLength(), file.length());
        // The enterDfu command went to the bracelet exactly once.
        assertEquals(1, BraceletLinkTest.count(bracelet, "enterDfu"));
    }

    @Test
    public void lowBatteryIsRefusedAndNothingNewerIsUpToDate() throws Exception {
        Bracelet bracelet = Bracelet.paired();
        // 24 is refused here and 25 is let through below, so the battery limit lies between them.
        bracelet.battery = 24;
        BraceletManagersActivity manager = manager(bracelet);
        manager.findViewById(R.id.r_device_update).performClick();
        assertEquals(app.getString(R.string.dfu_error_low_power), ShadowToast.getTextOfLatestToast());
        // A refused update leaves the manager without starting the update screen.
        assertNull(shadowOf(manager).getNextStartedActivityForResult());

        bracelet.battery = 25;
        // With the bracelet already on 31, the same version the backend offers, the screen toasts
        // "already new" and finishes.
        bracelet.version = 31;
        BleDfuActivity screen = updateScreen(bracelet);
        Loop.until(screen::isFinishing);
        assertEquals(app.getString(R.string.already_new), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadProgressCancelAndFailure() throws Exception {
        Bracelet.resetService();
        BleDfuActivity screen = Robolectric.buildActivity(BleDfuActivity.class).setup().get();
        screen.findViewById(R.id.load_dfu_ble_device).performClick();
        LocalBroadcastManager library = LocalBroadcastManager.getInstance(screen);
        // Progress of 42 for part 1 of 1 should show as 42 on the bar and in the formatted
        // percentage text.
        library.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, Bracelet.ADDRESS).putExtra(DfuBaseService.EXTRA_DATA, 42)
                .putExtra(DfuBaseService.EXTRA_PART_CURRENT, 1).putExtra(DfuBaseService.EXTRA_PARTS_TOTAL, 1));
        BraceletLinkTest.idle(100);
        assertEquals(42, screen.progressBar.getProgress());
        assertEquals(app.getString(R.string.dfu_uploading_percentage, 42), screen.progressText.getText().toString());

        // start again while the DFU service runs: the upload pauses and the cancel dialog asks
        List<Integer> actions = new ArrayList<>();
        // Records each action the screen sends to the DFU service, in order. A missing action
        // extra is recorded as -1.
        library.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getIntExtra(DfuBaseService.EXTRA_ACTION, -1));
            }
        }, new IntentFilter(DfuBaseService.BROADCAST_ACTION));
        // ActivityManager is made to report DfuService as running. Pressing start then goes to the
        // pause-and-confirm path instead of starting a new upload.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, DfuService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        screen.findViewById(R.id.start_dfu_update).performClick();
        BraceletLinkTest.idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BraceletLinkTest.idle(100);
        assertEquals("pause, then abort", Arrays.asList(DfuBaseService.ACTION_PAUSE, DfuBaseService.ACTION_ABORT), actions);
        // After the abort, the status text reads "aborting" until the library reports back.
        assertEquals(app.getString(R.string.dfu_status_aborting), screen.uploadingText.getText().toString());

        // A disconnect error for the bracelet's address ends the job. The screen finishes and
        // toasts a message that starts with "Upload failed: ".
        library.sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, Bracelet.ADDRESS)
                .putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_DEVICE_DISCONNECTED)
                .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        BraceletLinkTest.idle(100);
        assertTrue(screen.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upload failed: "));
    }
}
