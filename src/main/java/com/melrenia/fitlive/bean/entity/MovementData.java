/*
 * Holds one user's daily record from a device as public string fields for motion, sleep and heart
 * figures, and turns such records into org.json values through Gson. Each of the three setters
 * copies one device model's values plus the date and uid, so one object can gather all three
 * kinds, and the setter called last decides c_date and c_uid. getMovementData serializes one
 * record, getMovementListData applies it to each list element in order, and getMovementTodayData
 * returns the first element whose c_date equals DateUtils.getToday.
 */
package com.melrenia.fitlive.bean.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrenia.fitlive.health.BleHeartModel;
import com.melrenia.fitlive.health.BleMotionModel;
import com.melrenia.fitlive.health.SleepRecord;
import com.melrenia.fitlive.util.DateUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动、睡眠和心率数据
 */
public class MovementData {

    /**
     * Every setter overwrites c_uid and c_date, and getMovementTodayData matches c_date against
     * today's date string.
     */
    public String c_uid;
    public String c_date;
    /**
     * Fields that start as "" are written by Gson as empty strings even when never set. Fields
     * left null, such as c_motion, are dropped from the JSON, because the builder does not turn on
     * serializeNulls.
     */
    public String c_mac_address = "";
    public String c_ultraviolet="";
    public String c_temperature="";
    public String c_reserved_field_3="";
    public String c_reserved_field_5="";



/*************    运动相关数据   ***********************/



    public String c_motion;

    public String c_calorie;

    public String c_distance;

    public String c_step;

    public String c_reserved_field_4;


/*************    睡眠相关数据   ***********************/


    public String c_sleep;

    public String c_into_sleep_time;

    public String c_wakeup_time;

    public String c_deep_sleep_time;

    public String c_light_sleep_time;

    public String c_sleep_total_time;

    public String c_sleep_alltime;

    public String c_stay_up_time;

    public String c_wake_up_times;//醒来次数

    public String c_rawdata;

    public String c_sleep_original;

    public String c_sleep_json_data;



/*************    心率数据   ***********************/

    public String c_reserved_field_1;

    public String c_reserved_field_2;


    public String c_sleep_max_heart;

    public String c_basis_heart;

    public String c_sleep_min_heart;


    public String c_sleep_top_heartrate;

    public String c_totalscore;

    /**
     * These are static, so Gson leaves them out of the output by default. getMovementData
     * reassigns them on every call, and all instances share them.
     */
    public static GsonBuilder builder;
    public static Gson gson;


    @Override
    public String toString() {
        // Used by the debug print in getMovementTodayData. Unset fields print as the text null.
        return "MovementData{" +
                "c_uid='" + c_uid + '\'' +
                ", c_date='" + c_date + '\'' +
                ", c_mac_address='" + c_mac_address + '\'' +
                ", c_ultraviolet='" + c_ultraviolet + '\'' +
                ", c_temperature='" + c_temperature + '\'' +
                ", c_reserved_field_3='" + c_reserved_field_3 + '\'' +
                ", c_reserved_field_5='" + c_reserved_field_5 + '\'' +
                ", c_motion='" + c_motion + '\'' +
                ", c_calorie='" + c_calorie + '\'' +
                ", c_distance='" + c_distance + '\'' +
                ", c_step='" + c_step + '\'' +
                ", c_reserved_field_4='" + c_reserved_field_4 + '\'' +
                ", c_sleep='" + c_sleep + '\'' +
                ", c_into_sleep_time='" + c_into_sleep_time + '\'' +
                ", c_wakeup_time='" + c_wakeup_time + '\'' +
                ", c_deep_sleep_time='" + c_deep_sleep_time + '\'' +
                ", c_light_sleep_time='" + c_light_sleep_time + '\'' +
                ", c_sleep_total_time='" + c_sleep_total_time + '\'' +
                ", c_sleep_alltime='" + c_sleep_alltime + '\'' +
                ", c_stay_up_time='" + c_stay_up_time + '\'' +
                ", c_wake_up_times='" + c_wake_up_times + '\'' +
                ", c_rawdata='" + c_rawdata + '\'' +
                ", c_sleep_original='" + c_sleep_original + '\'' +
                ", c_sleep_json_data='" + c_sleep_json_data + '\'' +
                ", c_reserved_field_1='" + c_reserved_field_1 + '\'' +
                ", c_reserved_field_2='" + c_reserved_field_2 + '\'' +
                ", c_sleep_max_heart='" + c_sleep_max_heart + '\'' +
                ", c_basis_heart='" + c_basis_heart + '\'' +
                ", c_sleep_min_heart='" + c_sleep_min_heart + '\'' +
                ", c_sleep_top_heartrate='" + c_sleep_top_heartrate + '\'' +
                ", c_totalscore='" + c_totalscore + '\'' +
                '}';
    }

    /**
     * Only the motion fields, date and uid change here. Sleep and heart fields keep their earlier
     * values.
     */
    public void setBleMotion(final BleMotionModel bleMotionModel) {
        this.c_date = bleMotionModel.getDate();
        this.c_uid = bleMotionModel.getUid();
        this.c_motion = bleMotionModel.getMotion();
        this.c_calorie = bleMotionModel.getCalorie();
        this.c_distance = bleMotionModel.getDistance();
        this.c_step = bleMotionModel.getStep();
        this.c_reserved_field_4 = bleMotionModel.getReservedField4();
    }

    /**
     * Only the sleep fields, date and uid change here. Motion and heart fields stay as they were.
     */
    public void setBleSleep(final SleepRecord sleepRecord) {
        this.c_date = sleepRecord.getDate();
        this.c_uid = sleepRecord.getUid();
        this.c_sleep = sleepRecord.getSleep();
        this.c_into_sleep_time = sleepRecord.getIntoSleepTime();
        this.c_wakeup_time = sleepRecord.getWakeupTime();
        this.c_deep_sleep_time = sleepRecord.getDeepSleepTime();
        this.c_light_sleep_time = sleepRecord.getLightSleepTime();
        this.c_sleep_total_time = sleepRecord.getSleepTotalTime();
        this.c_sleep_alltime = sleepRecord.getSleepAllTime();
        this.c_stay_up_time = sleepRecord.getStayUpTime();
        this.c_wake_up_times = sleepRecord.getWakeUpTimes();
        this.c_rawdata = sleepRecord.getRawData();
        this.c_sleep_json_data = sleepRecord.getSleepJsonData();
        this.c_sleep_original = sleepRecord.getSleepOriginal();
    }


    public void setBleHeart(final BleHeartModel bleHeartModel){
        this.c_date = bleHeartModel.getDate();
        this.c_uid = bleHeartModel.getUid();
        // Setting these to "" instead of leaving them null makes them appear in the JSON as empty
        // strings.
        this.c_reserved_field_1 = "";
        this.c_reserved_field_2 = "";
        this.c_sleep_max_heart = bleHeartModel.getSleepMaxHeart();
        this.c_basis_heart = bleHeartModel.getBasisHeart();
        this.c_sleep_min_heart = bleHeartModel.getSleepMinHeart();
        this.c_sleep_top_heartrate = bleHeartModel.getSleepTopHeartrate();
        this.c_totalscore = bleHeartModel.getTotalScore();


    }


    /**
     * Gson writes the instance fields to JSON text, which is then parsed again into a JSONObject.
     * If parsing throws, the stack trace is printed and the empty JSONObject created first is
     * returned instead.
     */
    public static JSONObject getMovementData(MovementData movementData) {
        JSONObject mJsonObject = new JSONObject();
        // A new builder and Gson are made on every call and stored in the shared static fields.
        builder = new GsonBuilder();
        gson = builder.create();
        String json = gson.toJson(movementData,MovementData.class);
        try {
            // This is the only step that can throw the checked JSONException.
            mJsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mJsonObject;
    }


    /**
     * Output order follows the list order. An empty list gives an empty JSONArray, and a null list
     * throws on the size call.
     */
    public static JSONArray getMovementListData(ArrayList<MovementData> mMovementDataArrayList){
        /**
         * 生成列表Json
         */
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < mMovementDataArrayList.size();i++){
            mJsonArray.put(getMovementData(mMovementDataArrayList.get(i)));
        }
        return mJsonArray;
    }


    /**
     * 得到当前运动的今天数据
     * @param mMovementDataArrayList
     */
    public static MovementData getMovementTodayData(ArrayList<MovementData> mMovementDataArrayList) {
        // If no entry matches, this new object with only its default fields set is returned, so
        // callers never get null.
        MovementData mMovementData = new MovementData();
        for (int i = 0; i< mMovementDataArrayList.size();i++){
            // Debug output written for every entry that is checked.
            System.out.println("输出日期 = " + mMovementDataArrayList.get(i).c_date + "    today = " + DateUtils.getToday());
            // The comparison calls equals on today's string, so an entry whose c_date is null is
            // skipped rather than throwing. A match needs the same format as
            // DateUtils.getToday.
            if (DateUtils.getToday().equals(mMovementDataArrayList.get(i).c_date)){
                // The list's own instance is returned, not a copy, so changes to it also change
                // the list element.
                mMovementData = mMovementDataArrayList.get(i);
                System.out.println("输出数据 = " + mMovementData.toString());
                // The first match wins. With two entries dated today at indexes 1 and 3, the one
                // at index 1 is returned.
                break;
            }
        }
        return  mMovementData;

    }



}
