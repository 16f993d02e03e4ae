/*
 * Holds one heart-rate reading (uid, date and heart value as strings) and builds a list of them
 * from a server JSON reply. parseList walks data.health_data and fills each new object through the
 * setters. getDisplayDate formats the stored date through DateUtils.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartRate {

    String heart;
    String date;
    String uid;

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
    }

    public String getDate() {
        return date;
    }

    /**
     * Delegates to DateUtils.toDisplayDate on each call rather than caching a formatted value.
     */
    public String getDisplayDate() {
        return DateUtils.toDisplayDate(date);
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "HeartModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_heart='" + heart + '\'' +
                '}';
    }


    /**
     * Expects {"data":{"health_data":[...]}} whose elements carry c_uid, c_heart and c_date. If
     * any element lacks c_uid, the result is null even when earlier elements were parsed. A
     * missing c_heart or c_date raises JSONException, which is caught here, so the list so far is
     * returned instead.
     */
    public static ArrayList<HeartRate> parseList(JSONObject data) {
        ArrayList<HeartRate> list = new ArrayList<>();
        HeartRate mHeartModle = new HeartRate();
        JSONArray arr;
        JSONObject temp;
        try {
            // Serialised and parsed again below, so the loop works on its own JSONArray copy of
            // the same text.
            String healthdata = data.getJSONObject("data").getJSONArray("health_data").toString();
            System.out.println("解析数据  health_data = " + healthdata);
            arr = new JSONArray(healthdata);
            for (int i = 0; i < arr.length(); i++) {
                temp = (JSONObject) arr.get(i);
                System.out.println("解析数据  temp = " + temp.toString());
                HeartRate mHeartModle_ = new HeartRate();
                if (!temp.has("c_uid")) {

                    return null;
                }
                mHeartModle_.setUid(temp.getString("c_uid"));
                mHeartModle_.setHeart(temp.getString("c_heart"));
                mHeartModle_.setDate(temp.getString("c_date"));
                if (!list.contains(mHeartModle_)) {
                    list.add(mHeartModle_);
                }
            }

        } catch (JSONException e) {
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
        }

        return list;
    }

}
