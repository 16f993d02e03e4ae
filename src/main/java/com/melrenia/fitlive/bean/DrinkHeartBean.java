/*
 * Holds one reading as five plain strings (user id, date, time, heart value, tag), with a getter
 * and setter for each. Nothing is parsed, checked or defaulted, so unset fields read as null.
 */
package com.melrenia.fitlive.bean;

/**
 * One row of DrinkHeartDao: a heart rate taken after drinking.
 */
public class DrinkHeartBean {
	private String uid;
	private String drinkDate;
	private String drinkTime;
	/**
	 * Text, not a number; any numeric use has to parse it first.
	 */
	private String heartValue;
	private String tag;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDrinkDate() {
		return drinkDate;
	}

	public void setDrinkDate(String drinkDate) {
		this.drinkDate = drinkDate;
	}

	public String getDrinkTime() {
		return drinkTime;
	}

	public void setDrinkTime(String drinkTime) {
		this.drinkTime = drinkTime;
	}

	public String getHeartValue() {
		return heartValue;
	}

	public void setHeartValue(String heartValue) {
		this.heartValue = heartValue;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
