/*
 * Static helpers grouped in one class. They convert height and weight between metric and imperial
 * units, and estimate blood pressure and several 0–100 health indexes from heart rate, height,
 * weight, age and R-wave amplitude. analyzeHeartRates averages samples into a VitalSigns record
 * that uses those estimates. Other helpers place index-bar thumbs, smooth waveforms, pack bits and
 * colours, and run small system checks. The index methods share bmi, which takes height in
 * centimetres, and limit, which rounds and clamps.
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrenia.fitlive.R;
import com.melrenia.fitlive.health.VitalSigns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CodeUtils {

	// 固件版本号，如 87.32
	public static String toVersionString(int type, int version) {
		return type + "." + version;
	}

	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	// 厘米转英寸
	public static int cmToInches(String cm) {
		// Parses a decimal string and rounds to the nearest inch, e.g. "170" gives 66.9, so 67; a
		// non-numeric string throws NumberFormatException.
		return Math.round(Float.parseFloat(cm) / 2.54f);
	}

	// 公斤转磅
	public static int kgToPounds(String kg, Context context) {
		return Math.round(Float.parseFloat(kg) * 2.2046f);
	}

	// 英寸转厘米
	public static String toHeightValue(String inches) {
		// This parses an integer, so "66.5" throws; "67" gives 170.18, rounded to 170.
		return String.valueOf(Math.round(Integer.parseInt(inches) * 2.54f));
	}

	// 磅转公斤
	public static String toWeightValue(String pounds) {
		return String.valueOf(convertWeight(Integer.parseInt(pounds)));
	}

	// 磅转公斤
	public static int convertWeight(int pounds) {
		// e.g. 150 pounds gives 150 / 2.2046 = 68.04, rounded to 68.
		return Math.round(pounds / 2.2046f);
	}

	public static String formatTwoDigits(int value) {
		return String.format("%02d", value);
	}

	// 心电报告：0 正常，1 心率过缓，2 心率过速
	public static String getPresentationText(Context context, String code) {
		if ("0".equals(code)) {
			return context.getString(R.string.ecg_report_normal);
		} else if ("1".equals(code)) {
			return context.getString(R.string.ecg_report_slow);
		} else if ("2".equals(code)) {
			return context.getString(R.string.ecg_report_fast);
		}
		// Any other code, including null, is returned unchanged.
		return code;
	}

	// 收缩压：以校准值为基准，心率每高于 70 两次加 1
	public static int calcSystolic(int bpm, int refSystolic, int refDiastolic) {
		// Integer division truncates toward zero: a reference of 120 with bpm 85 gives 127, and
		// bpm 65 gives 120 + (-2) = 118; a non-positive bpm gives 0.
		return bpm <= 0 ? 0 : refSystolic + (bpm - 70) / 2;
	}

	// 舒张压：以校准值为基准，心率每高于 70 三次加 1
	public static int calcDiastolic(int bpm, int refSystolic, int refDiastolic) {
		return bpm <= 0 ? 0 : refDiastolic + (bpm - 70) / 3;
	}

	private static float bmi(int height, int weight) {
		// Centimetres are turned into metres before squaring; e.g. 175 cm and 70 kg give 70 /
		// 3.0625 = 22.86.
		return weight / (height / 100f * height / 100f);
	}

	private static int limit(float value) {
		// Rounds, then clamps to 0..100; Math.round of NaN is 0.
		return Math.max(0, Math.min(100, Math.round(value)));
	}

	// 健康指数：100 减去 BMI 偏离 22、心率偏离 70 及 30 岁以上年龄的扣分
	public static int calcHealthIndex(int height, int weight, int age, int heart) {
		// e.g. BMI 22.86, heart 80 and age 40 give 100 - 2.57 - 5 - 5 = 87.43, returned as 87.
		return limit(100 - 3 * Math.abs(bmi(height, weight) - 22) - Math.abs(heart - 70) / 2f - Math.max(0, age - 30) / 2f);
	}

	// 疲劳指数：心率越高越疲劳
	public static int calcFatigueIndex(int heart) {
		// Heart 40 or below gives 0 and 140 or above gives 100; e.g. 75 gives 35.
		return limit(heart - 40);
	}

	// 身体负荷指数：BMI 与心率越高负荷越大
	public static int calcBodyLoadIndex(int height, int weight, int heart) {
		return limit(2 * bmi(height, weight) + (heart - 60) / 2f);
	}

	// 身体素质指数：BMI 接近 22、心率接近 65、R 波幅度越大越好
	public static int calcBodyQualityIndex(int height, int weight, int heart, int ampAverage) {
		return limit(90 - 4 * Math.abs(bmi(height, weight) - 22) - Math.abs(heart - 65) / 2f + Math.min(ampAverage, 10));
	}

	// 心功能指数：R 波幅度越大、心率越接近 70 越好
	public static int calcCardiacFunctionIndex(int heart, int ampAverage) {
		// Amplitude is capped at 20, so it adds at most 40; e.g. amplitude 15 and heart 80 give 60
		// + 30 - 10 = 80.
		return limit(60 + 2 * Math.min(ampAverage, 20) - Math.abs(heart - 70));
	}

	// 取有效心率的平均值，算出血压和报告；没有有效心率时返回 null
	public static VitalSigns analyzeHeartRates(List<Integer> heartRates, String uid, int refSystolic, int refDiastolic) {
		int sum = 0;
		int count = 0;
		// Null and non-positive entries add to neither the sum nor the count, and the average
		// truncates; e.g. 70, 0, 75 gives 145 / 2 = 72.
		for (Integer rate : heartRates) {
			if (rate != null && rate > 0) {
				sum += rate;
				count++;
			}
		}
		if (count == 0) {
			return null;
		}
		int heart = sum / count;
		VitalSigns sign = new VitalSigns();
		sign.setUid(uid);
		sign.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		sign.setHeart(String.valueOf(heart));
		sign.setSystolic(String.valueOf(calcSystolic(heart, refSystolic, refDiastolic)));
		sign.setDiastolic(String.valueOf(calcDiastolic(heart, refSystolic, refDiastolic)));
		// An average of 50 or less is coded "1", 100 or more "2", and the rest "0", the codes
		// getPresentationText reads.
		sign.setEcgReport(heart <= 50 ? "1" : heart >= 100 ? "2" : "0");
		return sign;
	}

	// 两点之间补 3 个点（含终点），波形不跳变
	public static int[] interpolate(int previous, int current) {
		int[] points = new int[3];
		for (int i = 0; i < points.length; i++) {
			// The last point always equals current; e.g. 10 to 16 gives 12, 14, 16.
			points[i] = previous + (current - previous) * (i + 1) / points.length;
		}
		return points;
	}

	// 指数条分为三段等宽 (min-low, low-high, high-max)，滑块按 value 所在段放置
	public static void setThumbPosition(final ImageView thumb, final LinearLayout bar, int value, int min, int low, int high, int max) {
		// Out-of-range values are clamped first so the thumb stays on the bar; e.g. min 0, low 20,
		// high 40, max 100 and value 70 give (2 + 30/60) / 3 = 0.83.
		value = Math.max(min, Math.min(max, value));
		final float position;
		if (value < low) {
			position = (value - min) / (float) (low - min) / 3;
		} else if (value < high) {
			position = (1 + (value - low) / (float) (high - low)) / 3;
		} else {
			position = (2 + (value - high) / (float) (max - high)) / 3;
		}
		// Posted to the bar so the widths are read after layout; the thumb's centre lands at the
		// computed fraction of the bar width.
		bar.post(new Runnable() {
			@Override
			public void run() {
				thumb.setTranslationX(position * bar.getWidth() - thumb.getWidth() / 2f);
			}
		});
	}

	// 高位在前，index 0 为 bit7
	public static int[] byteToBits(byte b) {
		int[] bits = new int[8];
		for (int i = 0; i < 8; i++) {
			// The & 1 keeps only the shifted bit, so sign extension of negative bytes does not
			// matter; e.g. 5 gives 0,0,0,0,0,1,0,1.
			bits[i] = (b >> (7 - i)) & 1;
		}
		return bits;
	}

	// ARGB 转设备用的 RGB565
	public static int convertColor(int color) {
		// Keeps the top 5 bits of red and blue and the top 6 of green; e.g. white gives 31<<11 |
		// 63<<5 | 31 = 65535.
		return ((Color.red(color) >> 3) << 11) | ((Color.green(color) >> 2) << 5) | (Color.blue(color) >> 3);
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// True when either GPS or network location is on.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isNumeric(String str) {
		// Needs at least one digit and nothing else, so "", "-1" and "1.5" all give false.
		return str.matches("\\d+");
	}

	// 手环名称过滤，不列出 DFU 升级模式的设备
	public static boolean isValidDeviceName(String name) {
		return !name.startsWith("Dfu");
	}
}
