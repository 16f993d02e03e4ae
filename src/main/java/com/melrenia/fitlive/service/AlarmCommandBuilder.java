package com.melrenia.fitlive.service;

import android.bluetooth.BluetoothGattCharacteristic;

import com.melrenia.fitlive.bean.AlarmClockItem;
import com.melrenia.fitlive.bean.entity.MovementData;
import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.health.BleHeartModel;
import com.melrenia.fitlive.health.BleMotionModel;
import com.melrenia.fitlive.health.SleepRecord;
import com.melrenia.fitlive.util.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds every frame the app writes to the bracelet, and holds the packet helpers of the receive
 * side.
 *
 * Frame (same form as the frames BleService parses), written to UART 0x0002 in 20-byte chunks:
 *   [0] 0xAB  [1] 0x00  [2..3] L = 5 + value length (big-endian)  [4] CRC-8 of the value
 *   (poly 0x97, init 0, MSB first, as BleService.crcStep)  [5] 0x00  [6..7] sequence number (BE)
 *   [8] cmd  [9] 0x00  [10] key  [11..12] value length (BE)  [13..] value
 * The bracelet answers with cmd 0x03 and the keys BleService.parseReceivedData reads.
 *
 * Packed time (4 bytes, MSB first): year-2000:6 month:4 day:5 hour:5 minute:6 second:6, as in
 * the bracelet's own records. Switch values are 1 on / 0 off. Text is cut on a character
 * boundary.
 *
 * cmd 0x01 settings
 *   0x01 set time        packed time
 *   0x02 user profile    sex, age, height cm, weight kg (1 byte each)
 *   0x03 step goal       2 bytes BE
 *   0x04 language        0 en, 1 zh-CN, 2 zh-TW, 3 ja, 4 fr, 5 de, 6 it, 7 es, 8 ru, 9 pt,
 *                        10 ms, 11 ko, 12 pl
 *   0x05 all switches    11 bytes: time format, unit, raise to wake, wrist turn, HR monitor,
 *                        do not disturb, extra (screensaver), theme, skin colour, brightness
 *                        level, bright time
 *   0x06 ECG calibration base systolic, base heart rate
 *   0x07 time format (1 = 24 h)   0x08 unit (1 metric)   0x09 raise to wake   0x0A wrist turn
 *   0x0B heart-rate monitor   0x0C do not disturb   0x0D theme   0x0E skin colour
 *   0x0F brightness level   0x10 bright-screen time (s)
 *   0x11 alarms          4 bytes per alarm (at most 5): id, hour, minute, repeat (bit7 on,
 *                        bits0-6 weekdays); no alarm = empty value
 *   0x12 sedentary, 0x13 drink water, 0x14 medicine: start h, start m, end h, end m, period, on
 *                        (period: index 0..3 = 1..4 h for sedentary and water, hours for medicine)
 *   0x15 meeting         year-2000, month, day, hour, minute, on
 *   0x16 weather         7 bytes per day: year-2000, month, day, type, now, low, high (signed)
 *   0x17 screensaver     on, time position mode, time x, time y, time mode, date mode, colour (RGB565, 2 bytes)
 * cmd 0x02 requests
 *   0x02 sync            packed current time; sets the clock, answered by keys 2, 3, 5, 16
 *                        per stored day, then 4
 *   0x08 device info     empty; answered by key 8
 *   0x0E screen info     empty; answered by key 14
 * cmd 0x04 actions (empty value unless noted)
 *   0x01 start measuring (ECG/PPG notifications until stopped)   0x02 stop measuring
 *   0x03 find bracelet   0x04 camera mode (the shutter sends key 6)   0x05 shake
 *   0x06 factory reset   0x07 enter DFU bootloader
 *   0x08 show result     heart rate, systolic, diastolic
 * cmd 0x05 messages (text value)
 *   0x01 incoming call (name or number, UTF-8, at most 100 bytes; GBK for the "local" models;
 *        model 6 v16 gets the caller as an SMS, key 0x05)
 *   0x02 call answered or ended (empty)
 *   0x03 QQ  0x04 WeChat  0x05 SMS  0x06 Skype  0x07 WhatsApp  0x08 Facebook  0x09 LinkedIn
 *   0x0A Twitter  0x0B Viber  0x0C Line: UTF-8, at most 100 bytes (push type 0) or 200 (type 1)
 *   0x0D free text       charset type 0 UTF-8, 1 GBK, at most 200 bytes
 * cmd 0x06 image channel (written to 0x3D02 as one frame)
 *   0x01 image header    a (2 bytes BE), b (2 bytes BE), c
 *
 * ECG and PPG notifications: 3-byte big-endian signed samples; an ECG notification has six
 * samples in bytes 0..17 and the lead-off flag in bit 7 of byte 18.
 */
public class AlarmCommandBuilder {

	private static final int CMD_SET = 0x01;
	private static final int CMD_REQUEST = 0x02;
	private static final int CMD_ACTION = 0x04;
	private static final int CMD_MESSAGE = 0x05;
	private static final int CMD_IMAGE = 0x06;

	private static int sequence = 0;

	/**
	 * Synchronized because sequence is shared by all callers and every frame must get its own
	 * number. The CRC covers the value bytes only. An empty value gives L = 5 and a 13-byte frame.
	 * Both length fields are 2 bytes, so the value must stay under 65536 bytes.
	 */
	private static synchronized byte[] frame(int cmd, int key, byte[] value) {
		int length = 5 + value.length;
		byte crc = 0;
		for (byte b : value) {
			crc = BleService.crcStep(b, crc);
		}
		// Incremented before use, so the first frame carries 1. After 0xFFFF the number wraps to
		// 0.
		sequence = (sequence + 1) & 0xFFFF;
		byte[] data = new byte[13 + value.length];
		data[0] = (byte) 0xAB;
		data[1] = 0x00;
		data[2] = (byte) (length >> 8);
		data[3] = (byte) length;
		data[4] = crc;
		data[5] = 0x00;
		data[6] = (byte) (sequence >> 8);
		data[7] = (byte) sequence;
		data[8] = (byte) cmd;
		data[9] = 0x00;
		data[10] = (byte) key;
		data[11] = (byte) (value.length >> 8);
		data[12] = (byte) value.length;
		System.arraycopy(value, 0, data, 13, value.length);
		return data;
	}

	private static byte[] frame(int cmd, int key, int... values) {
		byte[] value = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Only the low 8 bits of each int are kept: 300 is sent as 44, and -5 as 0xFB, which
			// suits the signed weather temperatures.
			value[i] = (byte) values[i];
		}
		return frame(cmd, key, value);
	}

	private static byte[] packTime(Calendar c) {
		// Calendar.MONTH is 0-based, hence +1. Six bits hold year-2000, so 2064 and later wrap
		// back to 0.
		long v = ((long) (c.get(Calendar.YEAR) - 2000) & 0x3F) << 26
				| ((long) (c.get(Calendar.MONTH) + 1) & 0x0F) << 22
				| ((long) c.get(Calendar.DAY_OF_MONTH) & 0x1F) << 17
				| ((long) c.get(Calendar.HOUR_OF_DAY) & 0x1F) << 12
				| ((long) c.get(Calendar.MINUTE) & 0x3F) << 6
				| ((long) c.get(Calendar.SECOND) & 0x3F);
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	// Encodes whole characters while they fit in max bytes
	private static byte[] text(String text, String charset, int max) throws UnsupportedEncodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Null gives an empty value; the frame is still built.
		if (text == null) {
			return out.toByteArray();
		}
		// codePointAt and charCount keep surrogate pairs together, so no character is split.
		// Encoding stops at the first character that does not fit, even if later ones would. With
		// max 100, 33 CJK characters take 99 bytes in UTF-8 and the 34th, needing 3, is dropped.
		for (int i = 0; i < text.length(); ) {
			int end = i + Character.charCount(text.codePointAt(i));
			byte[] b = text.substring(i, end).getBytes(charset);
			if (out.size() + b.length > max) {
				break;
			}
			out.write(b, 0, b.length);
			i = end;
		}
		return out.toByteArray();
	}

	private static int textLimit(int pushType) {
		// Any push type other than 1 gets the 100-byte limit.
		return pushType == 1 ? 200 : 100;
	}

	// ---------------- settings ----------------

	public static byte[] buildDeviceTime(String time) {
		Calendar c = Calendar.getInstance();
		try {
			// The format is yyyyMMddHHmmss in the default time zone. If parsing fails, c keeps the
			// current time, so the bracelet is set to now.
			c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return frame(CMD_SET, 0x01, packTime(c));
	}

	public static byte[] buildUserProfile(int sex, int age, int height, int weight) {
		return frame(CMD_SET, 0x02, sex, age, height, weight);
	}

	public static byte[] buildTargetSteps(int steps) {
		// Only the low 16 bits are sent; a goal above 65535 wraps.
		return frame(CMD_SET, 0x03, steps >> 8, steps);
	}

	public static byte[] languageCommand(int language) {
		return frame(CMD_SET, 0x04, language);
	}

	public static byte[] switchCommand(int timeFormat, int unit, int raiseToWake, int wristTurn,
			int heartRateMonitor, int doNotDisturb, int extra, int theme, int skinColour,
			int brightnessLevel, int brightnessTime) {
		return frame(CMD_SET, 0x05, timeFormat, unit, raiseToWake, wristTurn, heartRateMonitor,
				doNotDisturb, extra, theme, skinColour, brightnessLevel, brightnessTime);
	}

	public static byte[] calibrationCommand(int systolic, int heart) {
		return frame(CMD_SET, 0x06, systolic, heart);
	}

	public static byte[] getTimeModeCommand(int mode) {
		return frame(CMD_SET, 0x07, mode);
	}

	public static byte[] buildUnitCommand(int unit) {
		return frame(CMD_SET, 0x08, unit);
	}

	public static byte[] buildRaiseWristCommand(int on) {
		return frame(CMD_SET, 0x09, on);
	}

	public static byte[] buildWristTurnCommand(int on) {
		return frame(CMD_SET, 0x0A, on);
	}

	public static byte[] buildHeartRateCommand(int on) {
		return frame(CMD_SET, 0x0B, on);
	}

	public static byte[] buildNotDisturbCommand(int on) {
		return frame(CMD_SET, 0x0C, on);
	}

	public static byte[] buildTheme(int theme) {
		return frame(CMD_SET, 0x0D, theme);
	}

	public static byte[] buildSkinColour(int colour) {
		return frame(CMD_SET, 0x0E, colour);
	}

	public static byte[] buildBrightnessLevel(int level) {
		return frame(CMD_SET, 0x0F, level);
	}

	public static byte[] buildBrightnessTime(int seconds) {
		return frame(CMD_SET, 0x10, seconds);
	}

	public static byte[] build(List<AlarmClockItem> items) {
		// Alarms after the fifth are ignored. An empty list gives an empty value, which the
		// bracelet reads as no alarms.
		int count = Math.min(items.size(), 5);
		byte[] value = new byte[count * 4];
		for (int i = 0; i < count; i++) {
			AlarmClockItem item = items.get(i);
			// getTimeAlarm must be "H:mm". Without a colon this throws
			// ArrayIndexOutOfBoundsException; a non-numeric part throws NumberFormatException.
			String[] hm = item.getTimeAlarm().split(":");
			value[i * 4] = (byte) item.getId();
			value[i * 4 + 1] = (byte) Integer.parseInt(hm[0]);
			value[i * 4 + 2] = (byte) Integer.parseInt(hm[1]);
			value[i * 4 + 3] = (byte) item.getRepeat();
		}
		return frame(CMD_SET, 0x11, value);
	}

	public static byte[] getSedentaryCommand(int startHour, int startMinute, int endHour, int endMinute,
			int period, int on) {
		return frame(CMD_SET, 0x12, startHour, startMinute, endHour, endMinute, period, on);
	}

	public static byte[] getDrinkWaterCommand(int startHour, int startMinute, int endHour, int endMinute,
			int period, int on) {
		return frame(CMD_SET, 0x13, startHour, startMinute, endHour, endMinute, period, on);
	}

	public static byte[] getMedicineCommand(int startHour, int startMinute, int endHour, int endMinute,
			int period, int on) {
		return frame(CMD_SET, 0x14, startHour, startMinute, endHour, endMinute, period, on);
	}

	public static byte[] getMeetingCommand(int year, int month, int day, int hour, int minute, int on) {
		return frame(CMD_SET, 0x15, year, month, day, hour, minute, on);
	}

	public static byte[] getWeatherCommand(byte[] days) {
		return frame(CMD_SET, 0x16, days);
	}

	public static byte[] buildScreenSetting(DeviceInfo info) {
		// The RGB565 colour goes high byte first: 0xF800 is sent as F8 00.
		return frame(CMD_SET, 0x17, info.isScreensaverEnabled() ? 1 : 0, info.getTimePositionMode(),
				info.getTimeX(), info.getTimeY(), info.getScreensaverTimeMode(),
				info.getScreensaverDateMode(), info.getScreensaverColor() >> 8, info.getScreensaverColor());
	}

	// ---------------- requests ----------------

	public static byte[] buildScreenSaverRequest() {
		// Sends the sync request (key 0x02) with the phone's current time, which also sets the
		// bracelet clock.
		return frame(CMD_REQUEST, 0x02, packTime(Calendar.getInstance()));
	}

	public static byte[] buildScreenSaverSettingRequest() {
		// Device info request, answered by key 8.
		return frame(CMD_REQUEST, 0x08, new byte[0]);
	}

	public static byte[] buildScreenInfoRequest() {
		return frame(CMD_REQUEST, 0x0E, new byte[0]);
	}

	// ---------------- actions ----------------

	public static byte[] getStartMeasureCommand() {
		return frame(CMD_ACTION, 0x01, new byte[0]);
	}

	public static byte[] getStopMeasureCommand() {
		return frame(CMD_ACTION, 0x02, new byte[0]);
	}

	public static byte[] findDeviceCommand() {
		return frame(CMD_ACTION, 0x03, new byte[0]);
	}

	public static byte[] cameraCommand() {
		return frame(CMD_ACTION, 0x04, new byte[0]);
	}

	public static byte[] getShakeCommand() {
		return frame(CMD_ACTION, 0x05, new byte[0]);
	}

	public static byte[] buildUserInfo() {
		// Sends action 0x06, factory reset.
		return frame(CMD_ACTION, 0x06, new byte[0]);
	}

	public static byte[] enterDfuModeCommand() {
		// Sends action 0x07; after it the bracelet restarts into its bootloader.
		return frame(CMD_ACTION, 0x07, new byte[0]);
	}

	public static byte[] buildVitalSigns(int heart, int systolic, int diastolic) {
		return frame(CMD_ACTION, 0x08, heart, systolic, diastolic);
	}

	// ---------------- messages ----------------

	public static byte[] buildCallText(String text) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x01, text(text, "UTF-8", 100));
	}

	// Models 59/68/70/74/75 v24 show the caller in GBK
	public static byte[] buildLocalText(String text) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x01, text(text, "GBK", 100));
	}

	// Model 6 v16 has no call screen: the caller is shown as an SMS
	public static byte[] buildSmsText(String text) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x05, text(text, "UTF-8", 100));
	}

	public static byte[] buildCallEnded() {
		return frame(CMD_MESSAGE, 0x02, new byte[0]);
	}

	public static byte[] getQqNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x03, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getWechatNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x04, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getSmsNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x05, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getSkypeNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x06, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getWhatsappNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x07, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getFacebookNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x08, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getLinkNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x09, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getTwitterNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x0A, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getViberNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x0B, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] getLineNotification(String text, int pushType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x0C, text(text, "UTF-8", textLimit(pushType)));
	}

	public static byte[] buildTextPacket(String text, int charsetType) throws UnsupportedEncodingException {
		return frame(CMD_MESSAGE, 0x0D, text(text, charsetType == 1 ? "GBK" : "UTF-8", 200));
	}

	public static byte[] buildTextData(String text) {
		try {
			// StandardCharsets.UTF_8 is always available, so the catch only satisfies the checked
			// exception.
			return frame(CMD_MESSAGE, 0x0D, text(text, StandardCharsets.UTF_8.name(), 200));
		} catch (UnsupportedEncodingException e) {
			return frame(CMD_MESSAGE, 0x0D, new byte[0]);
		}
	}

	public static byte[] buildImageCommand(int a, int b, byte c) {
		// a and b are sent big-endian in 2 bytes each, c as one byte. The caller writes the frame
		// to 0x3D02.
		return frame(CMD_IMAGE, 0x01, a >> 8, a, b >> 8, b, c);
	}

	// ---------------- received packets ----------------

	// Date of a record packet: bytes 13-14 hold year-2000:6 month:4 day:5
	public static String parseDate(byte[] data) {
		// The year is the top 6 bits of byte 13. The month takes 2 bits from byte 13 and 2 from
		// byte 14, and the day is the next 5 bits. data must hold at least 15 bytes.
		int year = (data[13] & 0xFC) >> 2;
		int month = (data[13] & 0x03) << 2 | (data[14] & 0xC0) >> 6;
		int day = (data[14] & 0x3E) >> 1;
		// A year below 17, a month outside 1..12 or day 0 falls back to DEFAULT_DATE. The day is
		// not checked against the month's length.
		if (year < 17 || month < 1 || month > 12 || day < 1) {
			return AppConfig.DEFAULT_DATE;
		}
		return String.format("20%02d-%02d-%02d", year, month, day);
	}

	// Rejects the fallback date, unreadable dates and dates in the future
	public static boolean isValidDate(String date) {
		if (date == null || date.startsWith(AppConfig.DEFAULT_DATE)) {
			return false;
		}
		try {
			// More than 10 characters selects the date-time pattern. parse reads from the start
			// and ignores trailing text.
			Date d = new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd")
					.parse(date);
			// A time equal to now counts as valid.
			return !d.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			String temp = Integer.toHexString(0xFF & b);
			if (temp.length() == 1) {
				temp = "0" + temp;
			}
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * One entry per c_date, so the motion, sleep and heart records of the same day end up in one
	 * MovementData. The list is changed in place.
	 */
	private static MovementData findOrAdd(ArrayList<MovementData> list, String date) {
		for (MovementData data : list) {
			if (date.equals(data.c_date)) {
				return data;
			}
		}
		MovementData data = new MovementData();
		list.add(data);
		return data;
	}

	public static ArrayList<MovementData> addToMovementList(ArrayList<MovementData> list, BleMotionModel model) {
		findOrAdd(list, model.getDate()).setBleMotion(model);
		return list;
	}

	public static ArrayList<MovementData> addToMovementList(ArrayList<MovementData> list, SleepRecord model) {
		findOrAdd(list, model.getDate()).setBleSleep(model);
		return list;
	}

	public static ArrayList<MovementData> addToMovementList(ArrayList<MovementData> list, BleHeartModel model) {
		findOrAdd(list, model.getDate()).setBleHeart(model);
		return list;
	}

	private static int[] parseSamples(byte[] value, int length) {
		// Trailing bytes that do not make a full 3-byte sample are ignored.
		int[] samples = new int[length / 3];
		for (int i = 0; i < samples.length; i++) {
			// The first byte is left unmasked so its sign extends, giving a signed 24-bit value:
			// FF FF FE is -2 and 00 01 00 is 256.
			samples[i] = value[i * 3] << 16 | (value[i * 3 + 1] & 0xFF) << 8 | (value[i * 3 + 2] & 0xFF);
		}
		return samples;
	}

	public static int[] parseEcgData(BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		// Only bytes 0..17, the six samples; byte 18 holds the lead-off flag and is left out.
		return parseSamples(value, Math.min(value.length, 18));
	}

	public static int[] parsePpgData(BluetoothGattCharacteristic characteristic) {
		byte[] value = characteristic.getValue();
		return parseSamples(value, value.length);
	}

	// ---------------- calories (kcal) and distance (km) ----------------

	public static float distanceAlgorithm1(int height, int steps) {
		// Stride is height in cm × 0.415, then /100 gives m and /1000 gives km. At 170 cm, 10000
		// steps give 7.055 km.
		return steps * height * 0.415f / 100f / 1000f;
	}

	public static float distanceAlgorithm2(int height, int steps) {
		// A stride factor of 0.45: 170 cm and 10000 steps give 7.65 km.
		return steps * height * 0.45f / 100f / 1000f;
	}

	public static float calorieAlgorithm1(int weight, int height, int steps) {
		// 7.055 km × 60 kg × 1.036 ≈ 438.5 kcal.
		return distanceAlgorithm1(height, steps) * weight * 1.036f;
	}

	public static float calorieAlgorithm2(int weight, int height, int steps) {
		return distanceAlgorithm2(height, steps) * weight * 0.78f;
	}

	public static float distanceFromSteps(int steps) {
		// A fixed 0.7 m stride: 10000 steps give 7 km.
		return steps * 0.7f / 1000f;
	}

	public static float calorieFromSteps(int steps) {
		// 0.04 kcal per step: 10000 steps give 400 kcal.
		return steps * 0.04f;
	}
}
