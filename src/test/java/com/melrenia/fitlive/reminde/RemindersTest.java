/*
 * Robolectric tests of the medicine, meeting, sedentary and drink-water reminder screens, and of
 * the notice switches that send those reminders to a bracelet. Each test connects a Bracelet and
 * reaches a screen either through the notices screen or by opening it directly. It fills fields
 * with the time, cycle and date dialogs, saves, and reads back the values the bracelet received
 * through sent(). Reopening a screen afterwards checks that the saved values were stored and are
 * shown again. The dialog helpers idle the main looper after confirming, so the screen has applied
 * the choice before the next step.
 */
package com.melrenia.fitlive.reminde;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.R;
import com.melrenia.fitlive.setting.BraceletNoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import standin.Bracelet;

import static com.melrenia.fitlive.mine.BraceletScreensTest.connected;
import static com.melrenia.fitlive.mine.BraceletScreensTest.count;
import static com.melrenia.fitlive.mine.BraceletScreensTest.follow;
import static com.melrenia.fitlive.mine.BraceletScreensTest.open;
import static com.melrenia.fitlive.mine.BraceletScreensTest.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Opens the row's time dialog, sets hour and minute, confirms, and idles the main looper so
     * the row's text and stored time update before the next call.
     */
    static void time(Activity screen, int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Opens the row's cycle list dialog, picks the item at index item and confirms it.
     */
    static void cycle(Activity screen, int row, int item) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps an item of the cycle dialog, then cancels it. */
    static void cancelledCycle(Activity screen, int row, int item) {
        // Tests call this right after cycle with a different item; the value sent and shown
        // afterwards still matches the confirmed item, so a cancelled pick must leave it in place.
        screen.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The notices screen as the bracelet manager opens it. */
    static BraceletNoticeActivity notices() throws Exception {
        return open(BraceletNoticeActivity.class);
    }

    @Test
    public void medicineReminderIsStoredAndSent() throws Exception {
        Bracelet bracelet = connected();
        DurgNoticeActivity medicine = follow(notices(), R.id.notice_text_drug, DurgNoticeActivity.class);
        // Item 2 is confirmed and item 0 only cancelled. The bracelet gets start hour and minute,
        // end hour and minute, 8 for the cycle and a final 0, and the reopened screen shows 8
        // hours.
        cycle(medicine, R.id.medicine_relat_cycle, 2);
        cancelledCycle(medicine, R.id.medicine_relat_cycle, 0);
        time(medicine, R.id.medicine_relatstart_time, 9, 30);
        time(medicine, R.id.medicine_relat_end_time, 21, 0);
        medicine.findViewById(R.id.medicine_save).performClick();
        assertArrayEquals(new int[]{9, 30, 21, 0, 8, 0}, sent(bracelet, "medicine", 0));
        DurgNoticeActivity again = open(DurgNoticeActivity.class);
        assertEquals("8" + again.getString(R.string.hour), text(again, R.id.medicine_cycle));
        assertEquals("09:30", text(again, R.id.medicine_start_time));
        assertEquals("21:00", text(again, R.id.medicine_end_time));
    }

    @Test
    public void meetingReminderIsStoredAndSent() throws Exception {
        Bracelet bracelet = connected();
        MeetingActivity meeting = follow(notices(), R.id.notice_text_meeting, MeetingActivity.class);
        meeting.findViewById(R.id.metting_relat_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 becomes 3 in both the stored text
        // and the bracelet values, and the year is sent as its last two digits, 27.
        date.updateDate(2027, 2, 14);
        date.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        time(meeting, R.id.metting_relat_time, 15, 45);
        meeting.findViewById(R.id.metting_save).performClick();
        // Order sent: year, month, day, hour, minute, then 0.
        assertArrayEquals(new int[]{27, 3, 14, 15, 45, 0}, sent(bracelet, "meeting", 0));
        MeetingActivity again = open(MeetingActivity.class);
        assertEquals("2027-03-14", text(again, R.id.metting_date));
        assertEquals("15:45", text(again, R.id.metting_time));
    }

    @Test
    public void sedentaryReminderIsStoredAndSent() throws Exception {
        Bracelet bracelet = connected();
        SitANoticetivity sit = follow(notices(), R.id.notice_text_sit, SitANoticetivity.class);
        // Confirmed item 1 is sent as 1 but shown as 2 hours when the screen is reopened.
        cycle(sit, R.id.long_sit_relat_cycle, 1);
        cancelledCycle(sit, R.id.long_sit_relat_cycle, 3);
        time(sit, R.id.long_sit_relat_start_time, 10, 0);
        time(sit, R.id.long_sit_relat_end_time, 18, 15);
        sit.findViewById(R.id.long_sit_save).performClick();
        assertArrayEquals(new int[]{10, 0, 18, 15, 1, 0}, sent(bracelet, "sedentary", 0));
        SitANoticetivity again = open(SitANoticetivity.class);
        assertEquals("2" + again.getString(R.string.hour), text(again, R.id.long_sit_cycle));
        assertEquals("18:15", text(again, R.id.long_sit_end_time));
    }

    @Test
    public void drinkWaterReminderIsStoredAndSent() throws Exception {
        Bracelet bracelet = connected();
        WaterNoticeActivity water = follow(notices(), R.id.notice_text_water, WaterNoticeActivity.class);
        // Item 3 is sent as 3 and shown as 4 hours; the start time 7:05 is shown zero-padded as
        // 07:05.
        cycle(water, R.id.drink_water_relat_cycle, 3);
        cancelledCycle(water, R.id.drink_water_relat_cycle, 0);
        time(water, R.id.drink_water_relat_start_time, 7, 5);
        time(water, R.id.drink_water_relat_end_time, 22, 0);
        water.findViewById(R.id.drink_water_save).performClick();
        assertArrayEquals(new int[]{7, 5, 22, 0, 3, 0}, sent(bracelet, "drinkWater", 0));
        WaterNoticeActivity again = open(WaterNoticeActivity.class);
        assertEquals("4" + again.getString(R.string.hour), text(again, R.id.drink_water_cycle));
        assertEquals("07:05", text(again, R.id.drink_water_start_time));
    }

    @Test
    public void reminderScreensLetGoOfTheBraceletServiceWhenClosed() throws Exception {
        // Each screen must bind a service connection on setup and release it by destroy. Screens
        // run one after another because the emptiness check covers every connection the
        // application holds.
        for (Class<? extends Activity> screen : Arrays.asList(DurgNoticeActivity.class, MeetingActivity.class,
                SitANoticetivity.class, WaterNoticeActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
            assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
            controller.pause().stop().destroy();
            assertTrue(screen.getName(), shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        }
    }

    @Test
    public void noticeSwitchesSendTheStoredSchedules() throws Exception {
        Bracelet bracelet = connected();
        // Storing a medicine start hour of 6 first means the switch below has to send the stored
        // schedule.
        DurgNoticeActivity medicine = open(DurgNoticeActivity.class);
        time(medicine, R.id.medicine_relatstart_time, 6, 0);
        medicine.findViewById(R.id.medicine_save).performClick();
        sent(bracelet, "medicine", 0);

        BraceletNoticeActivity notices = notices();
        String[] names = {"medicine", "meeting", "sedentary", "drinkWater"};
        int[] switches = {R.id.sb_notice_drug, R.id.sb_notice_meeting, R.id.sb_notice_sit, R.id.sb_notice_weater};
        for (int i = 0; i < names.length; i++) {
            // Passing the count from before the click makes sent read what the click produced, not
            // earlier messages of the same name.
            int before = count(bracelet, names[i]);
            notices.findViewById(switches[i]).performClick();
            int[] values = sent(bracelet, names[i], before);
            // The sixth value is 1 after a switch is tapped; the saves in the other tests leave it
            // 0.
            assertEquals(names[i], 1, values[5]);
        }
        // The medicine message sent by the switch carries the stored start hour, 6.
        assertEquals(6, bracelet.last("medicine").values[0]);
        BraceletNoticeActivity again = notices();
        // The reopened notices screen shows the drug switch on, so its state was stored.
        assertEquals(true, ((CompoundButton) again.findViewById(R.id.sb_notice_drug)).isChecked());
    }
}
