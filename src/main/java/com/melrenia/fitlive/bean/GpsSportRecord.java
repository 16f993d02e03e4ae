/*
 * Record of one GPS-tracked workout. Calories, distance, time, speed and point data are kept as
 * strings and steps as an int, each exposed both as a public field and through a getter and setter
 * pair. Extending SlideBean gives every record a SlideView slot, which toString leaves out.
 */
package com.melrenia.fitlive.bean;

public class GpsSportRecord extends SlideBean{
    /**
     * 消耗的卡路里
     */
    public String calories_value;

    /**
     * 用户ID
     */
    public String uid;

    /**
     * 步数
     */
    public int step_value;

    /**
     * 运动的距离
     */
    public String distance;

    /**
     * 运动的时间
     */
    public String sport_time;

    /**
     * 运动平均速度
     */
    public String with_speed;

    /**
     * GPS点的数据
     */
    public String point_data;
    public String time;
    /**
     * These accessors only read or assign the field, with no checks, so null strings pass through
     * unchanged.
     */
    public void setUid(String uid){
        this.uid = uid;
    }
    public String getUid(){
        return this.uid;
    }
    public void setStep_value(int step_value){
        this.step_value = step_value;
    }
    public int getStep_value(){
        return this.step_value;
    }
    public void setCalories_value(String calories_value){
        this.calories_value = calories_value;
    }
    public String getCalories_value(){
        return this.calories_value;
    }
    public void setDistance(String distance){
        this.distance = distance;
    }
    public String getDistance(){
        return this.distance;
    }
    public void setSport_time(String sport_time){
        this.sport_time = sport_time;
    }
    public String getSport_time(){
        return this.sport_time;
    }
    public void setWith_speed(String with_speed){
        this.with_speed = with_speed;
    }
    public String getWith_speed(){
        return this.with_speed;
    }
    public void setPoint_data(String point_data){
        this.point_data = point_data;
    }
    public String getPoint_data(){
        return this.point_data;
    }
    public void setTime(String time){
        this.time = time;
    }
    public String getTime(){
        return this.time;
    }
    /**
     * Wraps every string field in single quotes, so an empty string shows as '' and null as
     * 'null', while step_value appears bare. For example, a record with only step_value 1200 set
     * prints step_value=1200 and calories_value='null'.
     */
    @Override
    public String toString() {
        return "GpsSportRecord{" +
                "calories_value='" + calories_value + '\'' +
                ", uid='" + uid + '\'' +
                ", step_value=" + step_value +
                ", distance='" + distance + '\'' +
                ", sport_time='" + sport_time + '\'' +
                ", with_speed='" + with_speed + '\'' +
                ", point_data='" + point_data + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
