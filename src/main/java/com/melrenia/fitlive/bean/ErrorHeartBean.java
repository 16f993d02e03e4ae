/*
 * Holds one reading as five plain strings (user id, date, time, heart value, tag), with a getter
 * and setter for each. Nothing is parsed, checked or defaulted, so unset fields read as null.
 */
package com.melrenia.fitlive.bean;

/**
 * One row of ErrorHeartDao: an alarming or abnormal heart rate.
 */
public class ErrorHeartBean {
	private String uid;
	private String errorDate;
	private String errorTime;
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

	public String getErrorDate() {
		return errorDate;
	}

	public void setErrorDate(String errorDate) {
		this.errorDate = errorDate;
	}

	public String getErrorTime() {
		return errorTime;
	}

	public void setErrorTime(String errorTime) {
		this.errorTime = errorTime;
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
