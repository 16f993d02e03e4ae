/*
 * Plain holder for one set of wristband readings: temperature, UV level, activity data,
 * automatically measured heart readings and manually recorded exceptions.
 */
package com.melrenia.fitlive.bean;

import java.util.List;

/**
 * Description :手环数据
 */
public class BraceletData {
    /**身体体温*/
    public int temperature;
    /**紫外线*/
    public int uv_level;

    /**运动信息*/
    public SportData sportData;

    /**
     * One entry per automatic measurement, each holding its values as strings plus the measurement
     * time.
     */
    public List<AutoHeartMeasureData> heartList;

    public List<HandMeasureExceptionData> handMeasureExceptionDatas;

    /**
     * 自动测量的心率信息
     */
    public static class AutoHeartMeasureData {
        public List<String> heartValues;
        public String measureTime;

    }

    /**
     * 手动测量的异常信息
     */
    public static class HandMeasureExceptionData {
        /**心律异常*/
        public int exceptionValue;

        public String measureTime;

    }

    public static class SportData{
        //日期
        public String date;

        //总活动时间
        public String activeTime;

        //计步列表
        public List<String> stepList;
    }
}
