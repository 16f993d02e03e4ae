/*
 * Exercises the bracelet settings screens against a connected Bracelet whose received list records
 * each decoded command by name with its integer values. connected signs in, pairs and binds, then
 * waits until the first settings reach the bracelet. The usual pattern takes count for a command
 * name, performs a UI action, and then has sent wait for a newer command of that name and return
 * its values. open builds a screen directly; follow taps a row, checks which screen it started and
 * builds that screen from the same intent. Some tests also read back what the app stored through
 * DeviceInfo and FindPhoneConfig.
 */
package com.melrenia.fitlive.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.ble.BraceletLinkTest;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.setting.DeviceThemeActivity;
import com.melrenia.fitlive.setting.ProfileSettingsTest;
import com.melrenia.fitlive.setting.ScreenSettingsActivity;
import com.melrenia.fitlive.setting.SkinColourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.Bracelet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BraceletScreensTest {

    /** Signed in with the stand-in bracelet paired, connected and told the settings. */
    public static Bracelet connected() throws Exception {
        // The account must exist before the bracelet pairs, because the bind step and the settings
        // push depend on the signed-in profile.
        ProfileSettingsTest.signIn();
        Bracelet bracelet = Bracelet.paired();
        BraceletLinkTest.bound(RuntimeEnvironment.getApplication());
        // A stepGoal command is the sign that the initial settings have been pushed, so callers
        // start from a bracelet that already holds the profile values.
        Loop.until(() -> bracelet.connected() && bracelet.last("stepGoal") != null);
        return bracelet;
    }

    public static <T extends Activity> T open(Class<T> screen) throws Exception {
        // Passing an explicit intent gives the activity a non-null getIntent.
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // The condition is already true, so this wait ends at its first check.
        Loop.until(() -> true);
        return activity;
    }

    /** Waits for the bracelet to decode a new command of this name and gives its values. */
    public static int[] sent(Bracelet bracelet, String name, int before) throws Exception {
        // Comparing with the count taken before the action makes an older command with the same
        // name fail to satisfy the wait; the values then come from the latest one.
        Loop.until(() -> count(bracelet, name) > before);
        return bracelet.last(name).values;
    }

    public static int count(Bracelet bracelet, String name) {
        // The received list is locked while it is streamed over, so a writer that locks the same
        // list cannot change it mid-count.
        synchronized (bracelet.received) {
            return (int) bracelet.received.stream().filter(c -> c.name.equals(name)).count();
        }
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void braceletManagerShowsTheBraceletAndSendsItsSwitches() throws Exception {
        Bracelet bracelet = connected();
        BraceletManagersActivity manager = manager();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The spaces around the app name require it to appear as a separate word inside the prompt
        // text.
        assertTrue(shadowOf(prompt).getMessage().toString().contains(" " + manager.getString(R.string.app_name) + " "));
        prompt.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals(bracelet.name, ((TextView) manager.findViewById(R.id.tv_bracelet_name)).getText().toString());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.iv_bracelet_electrics).getVisibility());
        for (int row : new int[]{R.id.r_screen_settings, R.id.r_view_device_theme, R.id.r_screensaver,
                R.id.tv_bracelet_clock_set, R.id.tv_bracelet_notice}) {
            click(manager, row);
            // Each row must start some activity; the test pops the intent without checking its
            // target.
            assertNotNull(shadowOf(manager).getNextStartedActivity());
        }

        String[] names = {"raiseToWake", "wristTurn", "heartRateMonitor", "doNotDisturb"};
        int[] switches = {R.id.sb_notice_taiwan, R.id.sb_notice_zhuanwan, R.id.sb_notice_heart, R.id.sb_notice_not_disturb};
        for (int i = 0; i < names.length; i++) {
            int before = count(bracelet, names[i]);
            // The value expected on the bracelet is the opposite of the switch's current state,
            // since the click toggles it.
            boolean on = !((android.widget.CompoundButton) manager.findViewById(switches[i])).isChecked();
            click(manager, switches[i]);
            assertArrayEquals(names[i], new int[]{on ? 1 : 0}, sent(bracelet, names[i], before));
        }
        int before = count(bracelet, "screenSetting");
        click(manager, R.id.sb_screensaver);
        // Only the first value of screenSetting is checked here; test
        // screensaverPictureGoesToTheBraceletInPackets checks the second.
        assertEquals(1, sent(bracelet, "screenSetting", before)[0]);
        before = count(bracelet, "timeFormat");
        click(manager, R.id.text_clock_12);
        assertArrayEquals(new int[]{0}, sent(bracelet, "timeFormat", before));
        before = count(bracelet, "unit");
        click(manager, R.id.text_unit_yingzhi);
        assertArrayEquals(new int[]{0}, sent(bracelet, "unit", before));
        // These two settings send nothing that is awaited here; the assertions below read what the
        // app stored locally.
        click(manager, R.id.sb_notice_sms);
        click(manager, R.id.text_find_phone_shock);
        DeviceInfo device = new DeviceInfo(manager);
        assertEquals(((android.widget.CompoundButton) manager.findViewById(R.id.sb_notice_sms)).isChecked(), device.isSmsNoticeEnabled());
        assertEquals(0, new com.melrenia.fitlive.data.FindPhoneConfig(manager).getFindPhoneMode());

        click(manager, R.id.tv_restore_factory);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // A count of 0 accepts any factoryReset received since the bracelet paired.
        sent(bracelet, "factoryReset", 0);

        click(manager, R.id.tv_unbind_bracelet_set);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        Loop.until(() -> !bracelet.connected());
        // Unbinding must clear the stored device address to an empty string, in addition to
        // dropping the link.
        assertEquals("", new DeviceInfo(manager).getDeviceAddress());
    }

    /** The bracelet manager, once the bracelet has told it what it supports. */
    static BraceletManagersActivity manager() throws Exception {
        // The theme row turns visible only after the bracelet has reported what it supports, so
        // waiting for it means the rest of the screen is final.
        BraceletManagersActivity manager = open(BraceletManagersActivity.class);
        Loop.until(() -> manager.findViewById(R.id.r_view_device_theme).getVisibility() == View.VISIBLE);
        return manager;
    }

    /** Taps a row of the screen and opens the screen it starts. */
    public static <T extends Activity> T follow(Activity from, int row, Class<T> screen) throws Exception {
        click(from, row);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the component before building makes a tap that opens the wrong screen fail here
        // rather than later.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the captured intent passes on any extras that the previous
        // screen put into it.
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        Loop.until(() -> true);
        return activity;
    }

    @Test
    public void screenThemeAndSkinSettingsReachTheBracelet() throws Exception {
        Bracelet bracelet = connected();
        BraceletManagersActivity manager = manager();
        ScreenSettingsActivity screen = follow(manager, R.id.r_screen_settings, ScreenSettingsActivity.class);
        click(screen, R.id.rl_screen_brightness_level);
        // Item 4 of the brightness list is expected to arrive as 5, and item 2 of the time list as
        // 15.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertArrayEquals(new int[]{5}, sent(bracelet, "brightnessLevel", 0));
        click(screen, R.id.rl_screen_brightness_time);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertArrayEquals(new int[]{15}, sent(bracelet, "brightnessTime", 0));
        // A freshly built screen must read the level back from storage, which shows that the
        // choice was saved.
        ScreenSettingsActivity again = open(ScreenSettingsActivity.class);
        assertEquals("5", ((TextView) again.findViewById(R.id.tv_screen_brightness_level)).getText().toString());

        DeviceThemeActivity theme = follow(manager, R.id.r_view_device_theme, DeviceThemeActivity.class);
        ListView themes = theme.findViewById(R.id.device_theme_list);
        assertEquals(3, themes.getAdapter().getCount());
        // The theme is sent when the bracelet connects, so the count taken just before the tap
        // keeps that earlier command from satisfying the wait.
        int before = count(bracelet, "theme");
        shadowOf(themes).performItemClick(2);
        assertArrayEquals(new int[]{2}, sent(bracelet, "theme", before));

        // The skin screen is opened directly, not through a manager row.
        SkinColourActivity skin = open(SkinColourActivity.class);
        ListView colours = skin.findViewById(R.id.skin_colour_list);
        assertEquals(6, colours.getAdapter().getCount());
        shadowOf(colours).performItemClick(3);
        assertArrayEquals(new int[]{3}, sent(bracelet, "skinColour", 0));
        assertEquals(3, new DeviceInfo(skin).getSkinColour());
    }

    /** Fills the alarm editor the list opened and hands its result back to the list. */
    static void editAlarm(com.melrenia.fitlive.setting.AlarmClockActivity list, int hour, int minute, int day) throws Exception {
        // Takes the last intent started for a result, so the caller must tap add or a row just
        // before calling this.
        Intent next = shadowOf(list).getNextStartedActivityForResult().intent;
        com.melrenia.fitlive.setting.AddAlarmClockActivity editor =
                Robolectric.buildActivity(com.melrenia.fitlive.setting.AddAlarmClockActivity.class, next).setup().get();
        android.widget.TimePicker picker = editor.findViewById(R.id.timepicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        android.widget.CheckBox box = editor.findViewById(day);
        // performClick toggles the box, so it is only clicked when it is unticked; a tick already
        // loaded from an edited alarm stays set.
        if (!box.isChecked()) {
            box.performClick();
        }
        click(editor, R.id.bton_addclock_ok);
        // Hands the editor's result code and intent back to the list, as the system would on
        // return.
        shadowOf(list).receiveResult(next, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void fiveAlarmsAreAddedEditedSwitchedAndDeleted() throws Exception {
        Bracelet bracelet = connected();
        com.melrenia.fitlive.setting.AlarmClockActivity list =
                follow(manager(), R.id.tv_bracelet_clock_set, com.melrenia.fitlive.setting.AlarmClockActivity.class);
        // Adds alarms at 06:30, 07:30 and so on up to 10:30, all on Monday.
        for (int i = 0; i < 5; i++) {
            int before = count(bracelet, "alarms");
            click(list, R.id.public_add_clock);
            editAlarm(list, 6 + i, 30, R.id.clock_monday);
            // Each alarms command carries the whole list at four values per alarm, so lengths grow
            // 4, 8, 12, 16, 20.
            assertEquals(4 * (i + 1), sent(bracelet, "alarms", before).length);
        }
        // The first alarm is expected as 1, 6, 30 and 0x81 after being added with Monday ticked.
        assertArrayEquals(new int[]{1, 6, 30, 0x81}, Arrays.copyOf(bracelet.last("alarms").values, 4));
        click(list, R.id.public_add_clock);
        // A sixth add is refused with a toast, which sets five as the limit.
        assertEquals(list.getString(R.string.alarm_full), ShadowToast.getTextOfLatestToast());

        ListView rows = list.findViewById(R.id.alarmclock_listview);
        int before = count(bracelet, "alarms");
        shadowOf(rows).performItemClick(1);
        // Row 1 held 07:30 on Monday; it is changed to 09:15 and Friday is ticked as well.
        editAlarm(list, 9, 15, R.id.clock_friday);
        // Values 4 to 7 belong to the second alarm, and its last value is 0x81 with Friday's 0x10
        // added.
        assertArrayEquals(new int[]{0, 9, 15, 0x80 | 0x01 | 0x10}, Arrays.copyOfRange(sent(bracelet, "alarms", before), 4, 8));

        // Idling lets the list lay out its rows, so getChildAt returns views.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        before = count(bracelet, "alarms");
        rows.getChildAt(2).findViewById(R.id.sb_clcock).performClick();
        // Index 11 is the fourth value of the third alarm (08:30); switching it off leaves 0x01
        // out of the 0x81 it was added with.
        assertEquals(0x01, sent(bracelet, "alarms", before)[11]);
        before = count(bracelet, "alarms");
        // Tapping the holder of row 0 deletes the 06:30 alarm, which leaves 16 values for four
        // alarms.
        rows.getChildAt(0).findViewById(R.id.holder).performClick();
        int[] left = sent(bracelet, "alarms", before);
        assertEquals(16, left.length);
        // The edited 09:15 alarm moves to the front, and its first value is 0.
        assertEquals(0, left[0]);

        // A new list screen must show the stored alarms. The switched-off 08:30 alarm is now
        // second, so its switch stays unchecked.
        com.melrenia.fitlive.setting.AlarmClockActivity again = open(com.melrenia.fitlive.setting.AlarmClockActivity.class);
        assertEquals("4", ((TextView) again.findViewById(R.id.alarm_clock_size)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView stored = again.findViewById(R.id.alarmclock_listview);
        assertEquals("09:15", ((TextView) stored.getChildAt(0).findViewById(R.id.clock_time)).getText().toString());
        assertFalse(((android.widget.CompoundButton) stored.getChildAt(1).findViewById(R.id.sb_clcock)).isChecked());
    }

    @Test
    public void screensaverPictureGoesToTheBraceletInPackets() throws Exception {
        ProfileSettingsTest.signIn();
        // Picking and cropping a picture needs storage and camera permissions; without them the
        // screen stops before it starts a picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        Bracelet bracelet = Bracelet.paired();
        // A 16 by 16 screen keeps the image small, and the crop size and the byte count below
        // follow from it.
        bracelet.screenWidth = 16;
        bracelet.screenHeight = 16;
        BraceletLinkTest.bound(RuntimeEnvironment.getApplication());
        Loop.until(() -> bracelet.connected() && bracelet.last("stepGoal") != null);
        BraceletManagersActivity manager = manager();
        // Waits for the reported width to be stored, since the screensaver screen reads it from
        // DeviceInfo to size the crop.
        Loop.until(() -> new DeviceInfo(manager).getScreenWidth() == 16);
        com.melrenia.fitlive.SendBleActivity screen = follow(manager, R.id.r_screensaver, com.melrenia.fitlive.SendBleActivity.class);

        click(screen, R.id.rl_screensaver_position);
        AlertDialog positions = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(positions).clickOnItem(0);
        positions.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Item 0 of the position list is expected to arrive as 3 in the second value of
        // screenSetting.
        assertEquals(3, sent(bracelet, "screenSetting", count(bracelet, "screenSetting"))[1]);

        click(screen, R.id.bt_screensaver_picture);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.albums).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Writes a 32 by 32 green PNG as the picked picture, larger than the screen, so the crop
        // step has to scale it.
        java.io.File picture = new java.io.File(screen.getExternalCacheDir(), "picked.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
        // The crop request is started only after the pick result, and its outputX must match the
        // bracelet's width.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(16, crop.getIntExtra("outputX", 0));
        android.net.Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // Copying to the crop's output path plays the part of the crop tool writing its result.
        java.nio.file.Files.copy(picture.toPath(), new java.io.File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The image header is expected to be the width, the height and 0.
        assertArrayEquals(new int[]{16, 16, 0}, sent(bracelet, "image", 0));
        Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && screen.getString(R.string.screensaver_send_ok).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // 16 × 16 pixels at two bytes each is 512 bytes, all of which must have reached the
        // bracelet before the success dialog.
        assertEquals(16 * 16 * 2, bracelet.imageBytes);

        follow(manager, R.id.r_screensaver, com.melrenia.fitlive.SendBleActivity.class);
        // Gives the reopened screen 600 ms of main-looper time to finish its delayed work before
        // the stored position is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("the screen opens on the stored position", 3, new DeviceInfo(manager).getTimePositionMode());
    }

    @Test
    public void testScreenSendsItsRawCommandsWeatherAndDeviceInfo() throws Exception {
        Bracelet bracelet = connected();
        com.melrenia.fitlive.HomeActivity home = Robolectric.buildActivity(com.melrenia.fitlive.HomeActivity.class).setup().get();
        // Pops every activity the home screen started on creation, so the intent follow reads
        // comes from the tap on test_device.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        com.melrenia.fitlive.test.TestActivity test = follow(home, R.id.test_device, com.melrenia.fitlive.test.TestActivity.class);
        int[] buttons = {R.id.button_device_up_open, R.id.button_device_time_1, R.id.button_device_find, R.id.button_device_yao,
                R.id.button_device_sit, R.id.button_device_ying};
        String[] names = {"raiseToWake", "timeFormat", "findBracelet", "shake", "sedentary", "unit"};
        for (int i = 0; i < buttons.length; i++) {
            int before = count(bracelet, names[i]);
            click(test, buttons[i]);
            // Each button must produce a command of its name; only the last two are checked for
            // values afterwards.
            sent(bracelet, names[i], before);
        }
        assertArrayEquals(new int[]{10, 39, 10, 39, 0, 1}, bracelet.last("sedentary").values);
        assertArrayEquals(new int[]{0}, bracelet.last("unit").values);

        int before = count(bracelet, "weather");
        click(test, R.id.button_weather_low_temp);
        // The cast to byte reads the value as signed, so an int above 127 comes back negative;
        // item 120 is expected to give -7.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(120);
        int[] weather = sent(bracelet, "weather", before);
        assertEquals(-7, (byte) weather[5]);

        click(test, R.id.button_device_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(info).getMessage().toString().contains(bracelet.name));
        info.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive button lets the share intent start before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent share = shadowOf(test).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The device name must appear both in the dialog and in the text handed to the chooser.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(bracelet.name));

        click(test, R.id.button_device_set_reset);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        sent(bracelet, "factoryReset", 0);
    }
}
