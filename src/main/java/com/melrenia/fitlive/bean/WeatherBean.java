package com.melrenia.fitlive.bean;

import java.util.List;

/**
 * One day of weather for the bracelet. The date is "yyyy-M-d", the type a code 0..13 and the
 * temperatures whole degrees (-128..127).
 */
public class WeatherBean {
	String date;
	String airQuality;
	String aqi;
	String type;
	String nowTemp;
	String lowTemp;
	String highTemp;

	public WeatherBean(String date, String airQuality, String aqi, String type, String nowTemp,
			String lowTemp, String highTemp) {
		this.date = date;
		this.airQuality = airQuality;
		this.aqi = aqi;
		this.type = type;
		this.nowTemp = nowTemp;
		this.lowTemp = lowTemp;
		this.highTemp = highTemp;
	}

	@Override
	public String toString() {
		return "WeatherBean{" +
				"date='" + date + '\'' +
				", airQuality='" + airQuality + '\'' +
				", aqi='" + aqi + '\'' +
				", type='" + type + '\'' +
				", nowTemp='" + nowTemp + '\'' +
				", lowTemp='" + lowTemp + '\'' +
				", highTemp='" + highTemp + '\'' +
				'}';
	}

	/**
	 * Payload of the weather command: 7 bytes per day, year-2000, month, day, type, current,
	 * lowest and highest temperature (signed).
	 */
	public static byte[] getWaeatherListData(List<WeatherBean> list) {
		// Seven bytes per day, in list order, so an empty list gives an empty payload. A date
		// without three "-" parts throws ArrayIndexOutOfBoundsException, and a part that is not a
		// number throws NumberFormatException.
		byte[] data = new byte[list.size() * 7];
		for (int i = 0; i < list.size(); i++) {
			WeatherBean bean = list.get(i);
			String[] ymd = bean.date.split("-");
			// A year of 2023 is sent as 23. The cast keeps only the low byte, so years outside
			// 2000..2255 wrap around.
			data[i * 7] = (byte) (Integer.parseInt(ymd[0]) - 2000);
			data[i * 7 + 1] = (byte) Integer.parseInt(ymd[1]);
			data[i * 7 + 2] = (byte) Integer.parseInt(ymd[2]);
			data[i * 7 + 3] = (byte) Integer.parseInt(bean.type);
			// A temperature of -5 becomes 0xFB. The cast keeps the two's-complement low byte, so
			// values outside -128..127 wrap.
			data[i * 7 + 4] = (byte) Integer.parseInt(bean.nowTemp);
			data[i * 7 + 5] = (byte) Integer.parseInt(bean.lowTemp);
			data[i * 7 + 6] = (byte) Integer.parseInt(bean.highTemp);
		}
		return data;
	}
}
