package com.melrenia.fitlive.bean;

import android.content.Context;

import com.melrenia.fitlive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One night's sleep from the bracelet, kept as JSON (sleep detail / c_sleep_original). Each item
 * runs from its startTime to the next item's startTime; the last item only marks the end.
 */
public class SleepData {

	/** yyyy-MM-dd */
	public String date;
	/** minutes */
	public int duration;
	public List<SleepDataItem> sleepDataItems;

	public SleepData() {
	}

	/**
	 * A copy whose items carry their minute on one timeline across midnight: an item earlier on
	 * the clock than the one before it is on the next day (+1440), so 23:10 gives 1390 and a later
	 * 01:30 gives 1530. Null when there are fewer than 2 items.
	 */
	public static SleepData getNorSleepData(SleepData data) {
		// With one item there is only an end mark and no span.
		if (data == null || data.sleepDataItems == null || data.sleepDataItems.size() < 2) {
			return null;
		}
		SleepData norData = new SleepData();
		norData.date = data.date;
		norData.duration = data.duration;
		norData.sleepDataItems = new ArrayList<SleepDataItem>();
		int dayMinutes = 0;
		// -1 keeps the first item from ever counting as a day change.
		int previous = -1;
		for (SleepDataItem item : data.sleepDataItems) {
			String[] time = item.startTime.split(":");
			// startTime must be "HH:mm". A malformed value throws NumberFormatException.
			int minute = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) + dayMinutes;
			// Only a strict drop against the previous item adds a day, and each drop adds exactly
			// 1440. Equal times stay on the same day.
			if (minute < previous) {
				dayMinutes += 24 * 60;
				minute += 24 * 60;
			}
			SleepDataItem norItem = new SleepDataItem();
			norItem.sleep_type = item.sleep_type;
			norItem.startTime = item.startTime;
			norItem.endTime = item.endTime;
			norItem.startTimeMin = minute;
			norData.sleepDataItems.add(norItem);
			previous = minute;
		}
		return norData;
	}

	public static class SleepDataItem {

		/** 0 stay up, 1 in bed, 2 light, 3 deep, 4 awake, 5 got up */
		public String sleep_type;
		/** HH:mm */
		public String startTime;
		public String endTime;
		/** Timeline minute, set by getNorSleepData; not part of the JSON. */
		transient int startTimeMin;

		public SleepDataItem() {
		}

		public int getStartTimeMin() {
			return startTimeMin;
		}

		public String getSleepState(Context context) {
			// A null or non-numeric sleep_type throws. Unknown numbers give "".
			switch (Integer.parseInt(sleep_type)) {
			case 0:
				return context.getString(R.string.sleep_state_stay_up);
			case 1:
				return context.getString(R.string.sleep_state_in_bed);
			case 2:
				return context.getString(R.string.sleep_state_light);
			case 3:
				return context.getString(R.string.sleep_state_deep);
			case 4:
				return context.getString(R.string.sleep_state_awake);
			case 5:
				return context.getString(R.string.sleep_state_got_up);
			default:
				return "";
			}
		}
	}
}
