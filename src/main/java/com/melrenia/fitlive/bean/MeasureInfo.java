/*
 * Serializable measurement record with the user id, time and type as strings and the health,
 * heart, sport, sleep, drink and night values as ints, each field public and paired with a plain
 * getter and setter. The superclass SlideBean is not Serializable, so the SlideView reference is
 * not written and comes back null after deserialization.
 */
package com.melrenia.fitlive.bean;

import java.io.Serializable;

/**
 *@描述: 测量记录
 */

public class MeasureInfo extends SlideBean implements Serializable {
	/**
	 * 用户ID
	 */
	public String uid;

	/**
	 * 测试时间
	 */
	public String measure_time;

	/**
	 * 测试类型
	 */
	public String type;

	/**
	 * 健康值
	 */
	public int health_value;

	/**
	 * 心率值
	 */
	public int heart_value;

	/**
	 * 运动值
	 */
	public int sport_value;

	/**
	 * 睡眠值
	 */
	public int sleep_value;

	/**
	 * 补水值
	 */
	public int drink_value;

	/**
	 * 夜间值
	 */
	public int night_value;

	/**
	 * The accessors neither check nor convert, so an unset int reads 0 and an unset string reads
	 * null.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMeasure_time() {
		return measure_time;
	}

	public void setMeasure_time(String measure_time) {
		this.measure_time = measure_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getHealth_value() {
		return health_value;
	}

	public void setHealth_value(int health_value) {
		this.health_value = health_value;
	}

	public int getHeart_value() {
		return heart_value;
	}

	public void setHeart_value(int heart_value) {
		this.heart_value = heart_value;
	}

	public int getSport_value() {
		return sport_value;
	}

	public void setSport_value(int sport_value) {
		this.sport_value = sport_value;
	}

	public int getSleep_value() {
		return sleep_value;
	}

	public void setSleep_value(int sleep_value) {
		this.sleep_value = sleep_value;
	}

	public int getDrink_value() {
		return drink_value;
	}

	public void setDrink_value(int drink_value) {
		this.drink_value = drink_value;
	}

	public int getNight_value() {
		return night_value;
	}

	public void setNight_value(int night_value) {
		this.night_value = night_value;
	}

	/**
	 * Lists every field declared here but not the inherited SlideView; a fresh instance prints
	 * uid=null and night_value=0.
	 */
	@Override
	public String toString() {
		return "MeasureInfo [uid=" + uid + ", measure_time=" + measure_time
				+ ", type=" + type + ", health_value=" + health_value
				+ ", heart_value=" + heart_value + ", sport_value="
				+ sport_value + ", sleep_value=" + sleep_value
				+ ", drink_value=" + drink_value + ", night_value="
				+ night_value + "]";
	}

}
