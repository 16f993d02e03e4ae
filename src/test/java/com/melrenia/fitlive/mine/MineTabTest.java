/*
 * Checks the Mine tab of the home screen against a local backend started before each test,
 * covering account figures, avatar upload and bracelet shortcuts. ProfileSettingsTest.signIn
 * creates the account, and backend.day and backend.serve add records and files the tab then loads
 * over HTTP. mineTab opens the tab, and Loop.until waits for asynchronous loads. The picture tests
 * feed the pick and crop results back by hand with receiveResult, writing the files those steps
 * would produce. The bracelet tests reuse BraceletScreensTest to connect and to wait for commands.
 */
package com.melrenia.fitlive.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mycamera.CameraActivity;
import com.melrenia.fitlive.HomeActivity;
import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.setting.ProfileSettingsTest;
import com.melrenia.fitlive.util.PrefsUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.Backend;
import standin.Bracelet;
import standin.Hosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    static Backend backend;

    @Before
    public void servers() throws Exception {
        backend = Hosts.start();
    }

    /**
     * A solid 4 by 4 PNG of the given ARGB colour, so a decoded pixel can be matched exactly.
     */
    static byte[] png(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The main screen on its Mine tab, once getMyInfo has answered. */
    static HomeActivity mineTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling after the tap lets the tab switch and its first requests start before callers
        // wait on the views.
        home.findViewById(R.id.mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsTheAccountFromTheBackend() throws Exception {
        JSONObject user = ProfileSettingsTest.signIn();
        String uid = user.getString("c_uid");
        // Totals 9000 + 12500 = 21500 steps and 6.5 + 9.25 = 15.75, and 12500 is the best day.
        backend.day(uid, "2024-03-01").put("c_step", "9000").put("c_distance", "6.5");
        backend.day(uid, "2024-03-02").put("c_step", "12500").put("c_distance", "9.25");
        backend.serve("/head/" + uid + ".png", png(0xff2080c0));
        // The user object returned by signIn is changed after sign-in, and the tab is expected to
        // pick up these values when it fetches the account.
        user.put("c_ydmb", "12345").put("c_sleep_target", "450").put("c_head", backend.url() + "/head/" + uid + ".png");

        HomeActivity home = mineTab();
        Loop.until(() -> "12500".equals(text(home, R.id.tv_mines_best_steps)));
        assertEquals("Ada", text(home, R.id.tv_add_friend_title_name));
        assertEquals("21500", text(home, R.id.tv_mines_total_steps));
        assertEquals("15.75", text(home, R.id.tv_mines_total_dis));
        assertEquals("12000", text(home, R.id.tv_mines_target_step));
        // A sleep target of 450 minutes is shown as 7 hours and 30 minutes.
        assertEquals("7", text(home, R.id.tv_mines_target_sleep_hour));
        assertEquals("30", text(home, R.id.tv_mines_target_sleep_min));
        ImageView head = home.findViewById(R.id.ci_mines_head);
        // The avatar loads asynchronously, so the test waits for a bitmap whose first pixel has
        // the served colour.
        Loop.until(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == 0xff2080c0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mines_bracelet_disconnect).getVisibility());
    }

    @Test
    public void newAvatarFromTheAlbumIsUploaded() throws Exception {
        JSONObject user = ProfileSettingsTest.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The picture flow writes into external storage, which has to report as mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = mineTab();
        home.findViewById(R.id.ci_mines_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.albums).performClick();

        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked file is written to external storage before the pick result is returned.
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(png(0xffc02020));
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request asks for a 140-pixel wide output.
        assertEquals(140, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Writing a PNG to the crop's output path plays the part of the crop tool.
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            out.write(png(0xffc02020));
        }
        shadowOf(home).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The headUrl preference is set only after the upload has finished, so waiting for it
        // orders the checks below.
        Loop.until(() -> !PrefsUtil.getString(home, "headUrl", "").isEmpty());
        assertEquals(user.getString("c_head"), PrefsUtil.getString(home, "headUrl", ""));
        assertEquals(home.getString(R.string.set_head_ok), ShadowToast.getTextOfLatestToast());
        // Downloading the stored URL and finding the red pixel proves that the uploaded bytes are
        // served back.
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(user.getString("c_head")).openConnection();
        assertEquals(0xffc02020, android.graphics.BitmapFactory.decodeStream(served.getInputStream()).getPixel(0, 0));
    }

    @Test
    public void braceletCommandsAreRefusedWithoutAConnection() throws Exception {
        ProfileSettingsTest.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = mineTab();
        // Pops activities started on creation, so the final null check only sees what the two taps
        // started.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        for (int row : new int[]{R.id.rl_mines_find_device, R.id.rl_mines_photo}) {
            // The toasts are cleared so each check sees only the toast from its own row.
            ShadowToast.reset();
            home.findViewById(row).performClick();
            assertEquals(home.getString(R.string.no_connection_notification), ShadowToast.getTextOfLatestToast());
        }
        // Neither row may start a screen while no bracelet is connected.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void connectedBraceletIsFoundAndWorksTheShutter() throws Exception {
        Bracelet bracelet = BraceletScreensTest.connected();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = mineTab();
        // The connected row appears once the tab learns of the link, and the disconnected row must
        // be hidden at the same time.
        Loop.until(() -> home.findViewById(R.id.rl_mines_bracelet_connect).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.rl_mines_bracelet_disconnect).getVisibility());

        home.findViewById(R.id.rl_mines_find_device).performClick();
        // Two taps in a row are expected to yield a single findBracelet command.
        home.findViewById(R.id.rl_mines_find_device).performClick();
        BraceletScreensTest.sent(bracelet, "findBracelet", 0);
        assertEquals(1, BraceletScreensTest.count(bracelet, "findBracelet"));

        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.rl_mines_photo).performClick();
        BraceletScreensTest.sent(bracelet, "camera", 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        File pictures = camera.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A shutter press from the bracelet must make the camera screen save exactly one file in
        // its pictures directory.
        bracelet.pressShutter();
        Loop.until(() -> pictures.list() != null && pictures.list().length == 1);
    }
}
