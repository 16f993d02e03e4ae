/*
 * Holds one night's sleep record as strings and converts it to and from JSON text. toJson and
 * fromJson use the same nine underscore keys, so a model written by one is read back by the other,
 * and toString prints the same key names.
 */
package com.melrenia.fitlive.health;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepModel {
    String uid;
    String date;
    String sleep16Orig;
    String rawData;
    String stayUpTime;
    String deepTime;
    String lightTime;
    String totalTime;
    String wokeCount;

    public String getSleep16Orig() {
        return sleep16Orig;
    }

    public void setSleep16Orig(String sleep16Orig) {
        this.sleep16Orig = sleep16Orig;
    }

    public String getWokeCount() {
        return wokeCount;
    }

    public void setWokeCount(String wokeCount) {
        this.wokeCount = wokeCount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getStayUpTime() {
        return stayUpTime;
    }

    public void setStayUpTime(String stayUpTime) {
        this.stayUpTime = stayUpTime;
    }

    public String getDeepTime() {
        return deepTime;
    }

    public void setDeepTime(String deepTime) {
        this.deepTime = deepTime;
    }

    public String getLightTime() {
        return lightTime;
    }

    public void setLightTime(String lightTime) {
        this.lightTime = lightTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * JSONObject.put with a null value removes the key instead of storing null, so each unset
     * field is absent from the output; an all-null model gives "{}".
     */
    public static String toJson(SleepModel sleep) {
        JSONObject json = new JSONObject();
        try {
            json.put("_uid", sleep.getUid());
            json.put("_date", sleep.getDate());
            json.put("_sleep16Orig", sleep.getSleep16Orig());
            json.put("_raw_data", sleep.getRawData());
            json.put("_stay_up_time", sleep.getStayUpTime());
            json.put("_deep_time", sleep.getDeepTime());
            json.put("_light_time", sleep.getLightTime());
            json.put("_total_time", sleep.getTotalTime());
            json.put("_woke_count", sleep.getWokeCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * Reads the keys in a fixed order and stops at the first missing one, leaving that field and
     * all later ones null; a model is returned even then. For example, a model with deepTime null
     * is written without _deep_time. Reading it back sets uid through stayUpTime and then throws,
     * leaving deep, light and total time and woke count null. Text that is not a JSON object
     * leaves every field null.
     */
    public static SleepModel fromJson(String data) {
        SleepModel sleep = new SleepModel();
        try {
            JSONObject json = new JSONObject(data);
            sleep.setUid(json.getString("_uid"));
            sleep.setDate(json.getString("_date"));
            sleep.setSleep16Orig(json.getString("_sleep16Orig"));
            sleep.setRawData(json.getString("_raw_data"));
            sleep.setStayUpTime(json.getString("_stay_up_time"));
            sleep.setDeepTime(json.getString("_deep_time"));
            sleep.setLightTime(json.getString("_light_time"));
            sleep.setTotalTime(json.getString("_total_time"));
            sleep.setWokeCount(json.getString("_woke_count"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sleep;
    }

    @Override
    public String toString() {
        return "SleepModle{" +
                "_uid='" + uid + '\'' +
                ", _date='" + date + '\'' +
                ", _sleep16Orig='" + sleep16Orig + '\'' +
                ", _raw_data='" + rawData + '\'' +
                ", _stay_up_time='" + stayUpTime + '\'' +
                ", _deep_time='" + deepTime + '\'' +
                ", _light_time='" + lightTime + '\'' +
                ", _total_time='" + totalTime + '\'' +
                ", _woke_count='" + wokeCount + '\'' +
                '}';
    }
}
