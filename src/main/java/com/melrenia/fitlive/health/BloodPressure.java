/*
 * Holds one blood-pressure reading (uid, date, systolic and diastolic values, all kept as strings)
 * and turns a server JSON reply into a list of them. parseList walks the reply's data.health_data
 * array and builds one object per element through the setters. getDisplayDate hands the stored
 * date to DateUtils for display.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodPressure {

    public String date;
    public String diastolic;
    public String systolic;
    public String uid;


    public String getDate() {
        return date;
    }

    /**
     * Formats on every call with DateUtils.toDisplayDate, so it always reflects whatever setDate
     * stored last.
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

    @Override
    public String toString() {
        // Debug text that labels each field with the server's c_ key name prefixed by an
        // underscore.
        return "HealthyModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_diastolic='" + diastolic + '\'' +
                ", _c_systolic='" + systolic + '\'' +
                '}';
    }


    /**
     * Expects {"data":{"health_data":[...]}} with c_uid, c_systolic, c_diastolic and c_date on
     * each element. An element without c_uid makes the whole call return null, which drops entries
     * already read. Any other missing key throws JSONException, which is caught here, so the
     * entries read before the failing one are still returned. An empty array gives an empty list.
     */
    public static ArrayList<BloodPressure> parseList(JSONObject data) {
        ArrayList<BloodPressure> list = new ArrayList<>();
        BloodPressure mHealthyModle = new BloodPressure();
        JSONArray arr;
        JSONObject temp;
        try {
            // The array is turned back into text and reparsed on the next step, so arr is a new
            // JSONArray built from the same content.
            String healthdata = data.getJSONObject("data").getJSONArray("health_data").toString();
            System.out.println("解析数据  health_data = " + healthdata);
            arr = new JSONArray(healthdata);
            System.out.println("解析数据  arr.length() = " + arr.length());
            for (int i = 0; i < arr.length(); i++) {
                temp = (JSONObject) arr.get(i);
                System.out.println("解析数据  temp = " + temp.toString());
                BloodPressure mHealthyModle_ = new BloodPressure();
                if (!temp.has("c_uid")) {
                    return null;
                }
                mHealthyModle_.setUid(temp.getString("c_uid"));
                mHealthyModle_.setSystolic(temp.getString("c_systolic"));
                mHealthyModle_.setDiastolic(temp.getString("c_diastolic"));
                mHealthyModle_.setDate(temp.getString("c_date"));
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
