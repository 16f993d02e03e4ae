/*
 * Date helpers that take and return strings, building a new SimpleDateFormat per call in the
 * default time zone and locale. They compute offsets from today, week labels, day differences,
 * weekday numbers, month names and lengths and ages. They also split minute counts into hours and
 * minutes. Unparseable dates reach callers as IllegalArgumentException from parse.
 */
package com.melrenia.fitlive.util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具，日期格式 yyyy-MM-dd，月份格式 yyyy-MM
 */
public class DateUtils {

	/**
	 * DateFormat.parse reads a leading date and ignores trailing text, so a "yyyy-MM-dd HH:mm:ss"
	 * timestamp parses to that day's midnight, which formatDate and isToday rely on.
	 */
	private static Date parse(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static String getToday() {
		return format(new Date());
	}

	// 今天加 offset 天，负数为之前
	public static String getDateByOffset(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, offset);
		return format(calendar.getTime());
	}

	public static String getRequestDateDaysAgo(int days) {
		return getDateByOffset(-days);
	}

	// days 天前那一周的显示文字，如 05.07-05.13
	public static String getWeekLabelDaysAgo(int days) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		Calendar calendar = Calendar.getInstance();
		// The week ends the given number of days before today and starts six days earlier; days 0
		// gives the seven days ending today.
		calendar.add(Calendar.DAY_OF_MONTH, -days - 6);
		String start = sdf.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		return start + "-" + sdf.format(calendar.getTime());
	}

	// date 距 today 的天数，之前为负
	public static long daysBetween(String today, String date) {
		// Rounding rather than truncating lets a 23- or 25-hour day at a daylight-saving change
		// still count as one; e.g. a date two days before today gives -2.
		return Math.round((parse(date).getTime() - parse(today).getTime()) / (24 * 60 * 60 * 1000.0));
	}

	// 周一为 1，周日为 7
	public static int getDayOfWeek(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		// Calendar numbers Sunday 1 through Saturday 7, so subtracting one gives Monday 1 and
		// Sunday 0, which becomes 7.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	public static String getCurrentMonth() {
		return getMonthByOffset(0);
	}

	public static String getMonthByOffset(int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Negative offsets go back, crossing year boundaries; e.g. -1 in January gives December of
		// the previous year.
		calendar.add(Calendar.MONTH, offset);
		return new SimpleDateFormat("yyyy-MM").format(calendar.getTime());
	}

	public static int getDaysOfMonth(String month) {
		Calendar calendar = Calendar.getInstance();
		// Parses the first day of the month, then asks for its largest day, so leap years give 29
		// for February.
		calendar.setTime(parse(month + "-01"));
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static String addOneDay(String date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(date));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return format(calendar.getTime());
	}

	// 统一为 yyyy-MM-dd，去掉时间部分
	public static String formatDate(String date) {
		return format(parse(date));
	}

	// 列表显示用，去掉秒
	public static String toDisplayDate(String date) {
		// Keeps the first 16 characters, the yyyy-MM-dd HH:mm part of a full timestamp; shorter
		// strings come back unchanged.
		return date.length() > 16 ? date.substring(0, 16) : date;
	}

	// a 不晚于 b
	public static boolean isEarlier(String a, String b) {
		// Equal dates also return true.
		return !parse(a).after(parse(b));
	}

	public static boolean isToday(String date) {
		// Timestamps are accepted too, since formatDate drops the time part.
		return formatDate(date).equals(getToday());
	}

	// 生日不能晚于今天
	public static boolean isValidBirthday(String birthday) {
		// Compares midnight of the birthday with the current instant, so today's date counts as
		// valid.
		return !parse(birthday).after(new Date());
	}

	public static String getAgeFromBirthday(String birthday) {
		Calendar birth = Calendar.getInstance();
		birth.setTime(parse(birthday));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Comparing day of year lowers the age by one when this year's birthday has not yet come.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return String.valueOf(age);
	}

	public static String getCurrentHourMinute() {
		return new SimpleDateFormat("HHmm").format(new Date());
	}

	public static String getCurrentSecond() {
		return new SimpleDateFormat("ss").format(new Date());
	}

	// HH:mm 到 HH:mm 的分钟数，跨零点加一天
	public static int minutesBetween(String start, String end) {
		String[] s = start.split(":");
		String[] e = end.split(":");
		// e.g. 22:30 to 06:15 gives 375 - 1350 = -975, plus 1440 = 465; equal times give 0, not a
		// full day.
		int minutes = Integer.parseInt(e[0]) * 60 + Integer.parseInt(e[1]) - Integer.parseInt(s[0]) * 60 - Integer.parseInt(s[1]);
		return minutes < 0 ? minutes + 24 * 60 : minutes;
	}

	private static int toMinutes(String minutes) {
		// Input that StringUtils.isEmpty reports as empty counts as 0; decimals such as "90.7" are
		// truncated to 90.
		return StringUtils.isEmpty(minutes) ? 0 : (int) Float.parseFloat(minutes);
	}

	// 分钟数中的小时
	public static String getHourPart(String minutes) {
		// e.g. "135" gives 2.
		return String.valueOf(toMinutes(minutes) / 60);
	}

	// 分钟数中除去小时的分钟
	public static String getMinutePart(String minutes) {
		// e.g. "135" gives 15.
		return String.valueOf(toMinutes(minutes) % 60);
	}

	// 分钟数换成小时，保留一位小数
	public static String getHourFloat(String minutes) {
		// e.g. "100" gives 1.666, formatted as 1.7.
		return new DecimalFormat("0.0").format(toMinutes(minutes) / 60f);
	}
}
