package com.melrenia.fitlive.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melrenia.fitlive.Loop;
import com.melrenia.fitlive.ble.BraceletLinkTest;
import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.health.VitalSigns;
import com.melrenia.fitlive.util.AppConfig;
import com.melrenia.fitlive.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.Bracelet;
import standin.Hosts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the frames the app writes and the packets it reads rest on. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /**
     * Strips the 13-byte header; bytes 11 and 12 of each frame hold the length of what remains, as
     * the first test asserts.
     */
    static byte[] value(byte[] frame) {
        return Arrays.copyOfRange(frame, 13, frame.length);
    }

    @Test
    public void builtFramesCarryTheHeaderLengthAndCrcTheReceiveSideChecks() throws Exception {
        List<AlarmClockItem> alarms = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            AlarmClockItem alarm = new AlarmClockItem();
            alarm.setId(i + 1);
            alarm.setTimeAlarm("07:" + (10 + i));
            alarm.setRepeat(0x80 | 0x1F);
            alarms.add(alarm);
        }
        BleService receiver = new BleService();
        // Frames from five different builders, so the loop also proves they draw on one sequence
        // counter.
        byte[][] frames = {AlarmCommandBuilder.buildTargetSteps(12000), AlarmCommandBuilder.build(alarms),
                AlarmCommandBuilder.switchCommand(1, 0, 1, 0, 1, 0, 0, 2, 3, 4, 5),
                AlarmCommandBuilder.getWechatNotification(new String(new char[300]).replace('\0', 'x'), 1),
                AlarmCommandBuilder.findDeviceCommand()};
        int sequence = -1;
        for (byte[] frame : frames) {
            assertEquals(0xAB, frame[0] & 0xFF);
            // Bytes 2 and 3, big-endian, count every byte after the first eight.
            assertEquals(frame.length - 8, (frame[2] & 0xFF) << 8 | (frame[3] & 0xFF));
            assertEquals(frame.length - 13, (frame[11] & 0xFF) << 8 | (frame[12] & 0xFF));
            // checkPacket is the receive-side check, CRC included, and must accept every frame the
            // app builds.
            assertTrue(receiver.checkPacket(frame));
            int next = (frame[6] & 0xFF) << 8 | (frame[7] & 0xFF);
            assertTrue("sequence advances", sequence < 0 || next == sequence + 1);
            sequence = next;
        }
        // 12000 is 0x2EE0, so the goal goes out high byte first: 0x2E, 0xE0.
        assertArrayEquals("big-endian goal", new byte[]{0x2E, (byte) 0xE0}, value(frames[0]));
        // Six alarms go in but the value holds 20 bytes, so only five four-byte entries are sent.
        assertEquals("at most five alarms of four bytes", 20, value(frames[1]).length);
        // The fifth entry, from i = 4: id 5, hour 7 and minute 14, then the repeat mask 0x80 |
        // 0x1F = 0x9F.
        assertArrayEquals(new byte[]{6 - 1, 7, 14, (byte) 0x9F}, Arrays.copyOfRange(value(frames[1]), 16, 20));
        // 300 ASCII characters are cut to 200 bytes, the limit for push type 1.
        assertEquals("push type 1: 200 bytes of text", 200, value(frames[3]).length);
        // Flips one bit of the value after the frame was built, so the stored CRC no longer
        // matches.
        frames[0][13] ^= 1;
        assertFalse("a changed value fails the CRC", receiver.checkPacket(frames[0]));
    }

    @Test
    public void textIsCutOnWholeCharactersAtTheLimit() throws Exception {
        // 80 copies of one CJK character, three bytes each in UTF-8.
        String chinese = new String(new char[80]).replace("\0", "心");
        byte[] wechat = value(AlarmCommandBuilder.getWechatNotification(chinese, 0));
        // Type 0 allows 100 bytes: 33 characters use 99, a 34th would need 102, and the cut never
        // splits a character.
        assertEquals("33 three-byte characters fit in 100", 99, wechat.length);
        assertEquals(chinese.substring(0, 33), new String(wechat, StandardCharsets.UTF_8));
        assertEquals(198, value(AlarmCommandBuilder.getWechatNotification(chinese, 1)).length);
        // In GBK the character takes two bytes, so 50 of them fill 100 exactly.
        assertEquals("GBK for the local models", 100, value(AlarmCommandBuilder.buildLocalText(chinese)).length);
        assertEquals("5550101", new String(value(AlarmCommandBuilder.buildCallText("5550101")), StandardCharsets.UTF_8));
    }

    @Test
    public void timesAndDatesArePackedAsTheBraceletPacksItsRecords() throws Exception {
        byte[] time = value(AlarmCommandBuilder.buildDeviceTime("20240501083005"));
        assertEquals("2024-05-01 08:30:05", VitalSigns.formatTime(Arrays.copyOf(time, 5)));

        byte[] record = new byte[20];
        // Year 24 (read as 2024) fills the top six bits of byte 13. Month 5 is split, with its
        // high bits (1) in byte 13's low two bits and its low bits (1) in byte 14's top two. Day 1
        // is shifted left by one. That gives bytes 97 and 66.
        record[13] = (byte) (24 << 2 | 5 >> 2);
        record[14] = (byte) ((5 & 3) << 6 | 1 << 1);
        assertEquals("2024-05-01", AlarmCommandBuilder.parseDate(record));
        // Byte 13 becomes 64, which is year 16 with month high bits 0, so with byte 14 unchanged
        // the date is 2016-01-01.
        record[13] = (byte) (16 << 2);
        assertEquals("before 2017 is the fallback", AppConfig.DEFAULT_DATE, AlarmCommandBuilder.parseDate(record));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertTrue(AlarmCommandBuilder.isValidDate("2024-05-01"));
        assertTrue(AlarmCommandBuilder.isValidDate("2024-05-01 08:30:05"));
        assertFalse(AlarmCommandBuilder.isValidDate(AppConfig.DEFAULT_DATE_TIME));
        assertFalse(AlarmCommandBuilder.isValidDate(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())));
        assertFalse(AlarmCommandBuilder.isValidDate("08/05/2024"));

        // offline blood pressure: the count is clamped to the packet and fallback-dated records dropped
        byte[] pressure = new byte[16 + 14];
        // The count byte claims nine records though only fourteen bytes follow offset 16; only the
        // record dated with the copied time comes back.
        pressure[15] = 9;
        System.arraycopy(time, 0, pressure, 16, 4);
        pressure[20] = 75;
        pressure[21] = 118;
        pressure[22] = 77;
        pressure[27] = 80;
        List<VitalSigns> records = VitalSigns.parseList(pressure, "u1");
        assertEquals(1, records.size());
        assertEquals("118", records.get(0).getSystolic());
        assertEquals("2024-05-01 08:30:05", records.get(0).getDate());
    }

    @Test
    public void stepGoalAndDeviceInfoRules() throws Exception {
        Hosts.start();
        Context app = RuntimeEnvironment.getApplication();
        PrefsUtil.putString(app, "uid", "u" + System.nanoTime());
        SettingsStore store = new SettingsStore(app);
        store.setLoggedIn(true);
        Bracelet bracelet = Bracelet.paired();
        BleService service = BraceletLinkTest.bound(app);
        Loop.until(() -> bracelet.last("stepGoal") != null);
        // Pairs of stored goal and goal expected at the bracelet: 30000 lowered to 28000, 2500
        // raised to 4000, 9999 cut to 9000, empty sent as 8000.
        String[][] goals = {{"30000", "28000"}, {"2500", "4000"}, {"9999", "9000"}, {"", "8000"}};
        for (String[] goal : goals) {
            store.setTargetSteps(goal[0]);
            app.sendBroadcast(new Intent(BleService.ACTION_NOTIFICATION_SET_TARGET_STEP));
            Loop.until(() -> bracelet.last("stepGoal").values[0] == Integer.parseInt(goal[1]));
        }

        // ECG-absent (bit 6) and PPG (bit 5) flags of byte 16; model 118 v27 has both whatever it says
        int[][] cases = {{0x00, 30, 1, 0}, {0x40, 30, 0, 1}, {0x60, 30, 0, 0}, {0x60, 27, 1, 1}};
        DeviceInfo info = new DeviceInfo(app);
        int[] replies = new int[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                replies[0]++;
            }
        }, new IntentFilter(BleService.ACTION_GATT_SERVICES_DFU));
        for (int[] c : cases) {
            bracelet.features = c[0];
            bracelet.type = c[1] == 27 ? 118 : 42;
            bracelet.version = c[1];
            int before = replies[0];
            // The next ACTION_GATT_SERVICES_DFU broadcast is taken as the sign that the bracelet's
            // answer is stored in DeviceInfo.
            service.sendScreenSaverSetting();
            Loop.until(() -> replies[0] > before);
            assertEquals("ECG for " + Arrays.toString(c), c[2], info.getEcgSupport());
            assertEquals("PPG for " + Arrays.toString(c), c[3], info.getPpgSupport());
        }
    }
}
