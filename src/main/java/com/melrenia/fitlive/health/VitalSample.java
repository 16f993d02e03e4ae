/*
 * Holds one combined reading (uid, date, systolic, diastolic and heart value as strings) and
 * parses a list of them from a server JSON reply. parseList iterates data.health_data and fills
 * each new object through the setters. getDisplayDate formats the stored date with DateUtils.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VitalSample {

    public String date;
    public String diastolic;
    public String systolic;
    public String uid;
    public String heart;


    public String getDate() {
        return date;
    }

    /**
     * Converts through DateUtils.toDisplayDate each time it is called, so it always reflects the
     * current date field.
     */
    public String getDisplayDate() {
        return DateUtils.toDisplayDate(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }



    /**
     * Expects {"data":{"health_data":[...]}} whose elements carry c_uid, c_systolic, c_diastolic,
     * c_date and c_heart. An element lacking c_uid makes the method return null and discard
     * everything parsed so far. A missing value key such as c_heart throws JSONException, which is
     * caught, so the objects built before it come back as the result. An empty array yields an
     * empty list.
     */
    public static ArrayList<VitalSample> parseList(JSONObject data) {
        ArrayList<VitalSample> list = new ArrayList<>();
        VitalSample mHealthyModle = new VitalSample();
        JSONArray arr;
        JSONObject temp;
        try {
            // Converted to text and parsed again on the next step, so arr is a fresh JSONArray
            // with the same content.
            String healthdata = data.getJSONObject("data").getJSONArray("health_data").toString();
            System.out.println("解析数据  health_data = " + healthdata);
            arr = new JSONArray(healthdata);
            System.out.println("解析数据  arr.length() = " + arr.length());
            for (int i = 0; i < arr.length(); i++) {
                temp = (JSONObject) arr.get(i);
                System.out.println("解析数据  temp = " + temp.toString());
                VitalSample mHealthyModle_ = new VitalSample();
                if (!temp.has("c_uid")) {
                    return null;
                }
                mHealthyModle_.setUid(temp.getString("c_uid"));
                mHealthyModle_.setSystolic(temp.getString("c_systolic"));
                mHealthyModle_.setDiastolic(temp.getString("c_diastolic"));
                mHealthyModle_.setDate(temp.getString("c_date"));
                mHealthyModle_.setHeart(temp.getString("c_heart"));
                if (!list.contains(mHealthyModle_)) {
                    list.add(mHealthyModle_);
                }
            }

        } catch (JSONException e) {
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
        }

        return list;
    }

}
