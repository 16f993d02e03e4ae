/*
 * Holder for one time slot's home-screen figures, all kept as strings: date, score, step,
 * distance, calory, temperature, uiray, sport and sleep percentages, tag, maximum heart rate,
 * sleepHour and sleepOriginal. Each field is public and also has a getter and setter that only
 * read or assign it.
 */
package com.melrenia.fitlive.bean;

/**
 * @描述：主页分时段对应的数据
 */
public class HomeDetailBean {
	/**
	 * The fields are public, so callers may bypass the setters; neither path converts or validates
	 * anything.
	 */
	public String date;
	public String score;
	public String step;
	public String distance;
	public String calory;
	public String temperature;
	public String uiray;
	public String sportPercent;
	public String sleepPercent;
	public String tag;
	public String maxHeart;
	public String sleepHour;
	public String sleepOriginal;
	
	/**
	 * sleepOriginal and sleepHour are stored separately, and nothing here keeps them consistent
	 * with each other.
	 */
	public String getSleepOriginal() {
		return sleepOriginal;
	}

	public void setSleepOriginal(String sleeporiginal) {
		this.sleepOriginal = sleeporiginal;
	}

	public String getSleepHour() {
		return sleepHour;
	}

	public void setSleepHour(String sleephour) {
		this.sleepHour = sleephour;
	}

	public String getMaxHeart() {
		return maxHeart;
	}

	public void setMaxHeart(String maxHeart) {
		this.maxHeart = maxHeart;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getCalory() {
		return calory;
	}
	public void setCalory(String calory) {
		this.calory = calory;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getUiray() {
		return uiray;
	}
	public void setUiray(String uiray) {
		this.uiray = uiray;
	}

	public String getSportPercent() {
		return sportPercent;
	}

	public void setSportPercent(String sportPercent) {
		this.sportPercent = sportPercent;
	}

	public String getSleepPercent() {
		return sleepPercent;
	}

	public void setSleepPercent(String sleepPercent) {
		this.sleepPercent = sleepPercent;
	}

	/**
	 * The labels differ from the names in two places: the date field prints as homeDate and the
	 * class name as HomeDetailbean, so log searches must use those labels. Unset fields print as
	 * null.
	 */
	@Override
	public String toString() {
		return "HomeDetailbean [homeDate=" + date + ", score=" + score
				+ ", step=" + step + ", distance=" + distance + ", calory="
				+ calory + ", temperature=" + temperature + ", uiray=" + uiray
				+ ", sportPercent=" + sportPercent + ", sleepPercent="
				+ sleepPercent + ", tag=" + tag + ", maxHeart=" + maxHeart
				+ ", sleepHour=" + sleepHour + ", sleepOriginal="
				+ sleepOriginal + "]";
	}
	
	
}
