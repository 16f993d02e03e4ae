/*
 * Record of one workout. The health, heart and step values are ints, and the uid, type, calories,
 * distance, sport time, average time, location and end time are strings. Each field is public and
 * also has a getter and setter that only read or assign it, and SlideBean supplies a SlideView
 * slot.
 */
package com.melrenia.fitlive.bean;

/**
 * description:运动记录
 */

public class SportInfo extends SlideBean {
	/**
	 * 用户ID
	 */
	public String uid;

	/**
	 * 运动类型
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
	 * 步数
	 */
	public int step_value;

	/**
	 * 卡路里
	 */
	public String calories_value;

	/**
	 * 距离
	 */
	public String distance;

	/**
	 * 运动时间
	 */
	public String sport_time;

	/**
	 * 平均速度
	 */
	public String average_time;

	/**
	 * GPS定位数据
	 */
	public String location;

	/**
	 * 结束时间
	 */
	public String end_time;

	/**
	 * The no-arg constructor leaves ints at 0 and strings null, so every value has to be set after
	 * creation.
	 */
	public SportInfo() {
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public int getStep_value() {
		return step_value;
	}

	public void setStep_value(int step_value) {
		this.step_value = step_value;
	}

	public String getCalories_value() {
		return calories_value;
	}

	public void setCalories_value(String calories_value) {
		this.calories_value = calories_value;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSport_time() {
		return sport_time;
	}

	public void setSport_time(String sport_time) {
		this.sport_time = sport_time;
	}

	public String getAverage_time() {
		return average_time;
	}

	public void setAverage_time(String average_time) {
		this.average_time = average_time;
	}

	/**
	 * location is held as a single string, with no parsing here.
	 */
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	/**
	 * Prints every field declared here in declaration order and omits the inherited SlideView; a
	 * fresh instance prints health_value=0 and location=null.
	 */
	@Override
	public String toString() {
		return "SportInfo [uid=" + uid + ", type=" + type + ", health_value="
				+ health_value + ", heart_value=" + heart_value
				+ ", step_value=" + step_value + ", calories_value="
				+ calories_value + ", distance=" + distance + ", sport_time="
				+ sport_time + ", average_time=" + average_time + ", location="
				+ location + ", end_time=" + end_time + "]";
	}

}
