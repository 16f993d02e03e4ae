/*
 * Decodes a device sleep packet into a record of string totals (deep, light and stay-up minutes,
 * plus the wake count) and a JSON copy of the per-segment timeline. parseSleep reads an entry
 * count at byte 15 and two-byte entries from byte 16 on. Each entry packs a start time and a sleep
 * type, and each segment runs until the next entry's start. It builds a SleepData with one item
 * per entry, plus a leading stay-up item when the night starts late. It then serialises that
 * timeline with JsonUtils and stores the totals through the setters. The other members are plain
 * accessors, and every field starts as "".
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.bean.SleepData;
import com.melrenia.fitlive.util.DateUtils;
import com.melrenia.fitlive.util.JsonUtils;
import com.melrenia.fitlive.service.AlarmCommandBuilder;

import java.util.ArrayList;
import java.util.List;

public class SleepRecord {
    String uid = "";
    String date = "";
    String sleep = "";
    String intoSleepTime = "";
    String wakeupTime = "";
    String deepSleepTime = "";
    String lightSleepTime = "";
    String sleepTotalTime = "";
    String sleepAllTime = "";
    String stayUpTime = "";
    String wakeUpTimes = "";
    String rawData = "";
    String sleepOriginal = "";
    String sleepJsonData = "";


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

    public String getSleep() {
        return sleep;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public String getIntoSleepTime() {
        return intoSleepTime;
    }

    public void setIntoSleepTime(String intoSleepTime) {
        this.intoSleepTime = intoSleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public String getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(String deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public String getLightSleepTime() {
        return lightSleepTime;
    }

    public void setLightSleepTime(String lightSleepTime) {
        this.lightSleepTime = lightSleepTime;
    }

    public String getSleepTotalTime() {
        return sleepTotalTime;
    }

    public void setSleepTotalTime(String sleepTotalTime) {
        this.sleepTotalTime = sleepTotalTime;
    }

    public String getSleepAllTime() {
        return sleepAllTime;
    }

    public void setSleepAllTime(String sleepAllTime) {
        this.sleepAllTime = sleepAllTime;
    }

    public String getStayUpTime() {
        return stayUpTime;
    }

    public void setStayUpTime(String stayUpTime) {
        this.stayUpTime = stayUpTime;
    }

    public String getWakeUpTimes() {
        return wakeUpTimes;
    }

    public void setWakeUpTimes(String wakeUpTimes) {
        this.wakeUpTimes = wakeUpTimes;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getSleepOriginal() {
        return sleepOriginal;
    }

    public void setSleepOriginal(String sleepOriginal) {
        this.sleepOriginal = sleepOriginal;
    }

    public String getSleepJsonData() {
        return sleepJsonData;
    }

    public void setSleepJsonData(String sleepJsonData) {
        this.sleepJsonData = sleepJsonData;
    }

    @Override
    public String toString() {
        return "BleSleepModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_sleep='" + sleep + '\'' +
                ", _c_into_sleep_time='" + intoSleepTime + '\'' +
                ", _c_wakeup_time='" + wakeupTime + '\'' +
                ", _c_deep_sleep_time='" + deepSleepTime + '\'' +
                ", _c_light_sleep_time='" + lightSleepTime + '\'' +
                ", _c_sleep_total_time='" + sleepTotalTime + '\'' +
                ", _c_sleep_alltime='" + sleepAllTime + '\'' +
                ", _c_stay_up_time='" + stayUpTime + '\'' +
                ", _c_wake_up_times='" + wakeUpTimes + '\'' +
                ", _c_rawdata='" + rawData + '\'' +
                ", _c_sleep_original='" + sleepOriginal + '\'' +
                ", _c_sleep_json_data='" + sleepJsonData + '\'' +
                '}';
    }


    /**
     * sleepData needs at least 18 bytes, because bytes 16 and 17 are read before the count is
     * used. The record date comes from AlarmCommandBuilder.parseDate and DateUtils.formatDate
     * applied to the whole packet, and mUid is stored unchanged.
     */
    public static SleepRecord parseSleep(byte[] sleepData, String mUid) {

        SleepRecord mSleepModle = new SleepRecord();
        List<SleepData> sleepList = new ArrayList<>();
        SleepData sleepData1 = new SleepData();
        sleepData1.date = DateUtils.formatDate(AlarmCommandBuilder.parseDate(sleepData));
        sleepData1.sleepDataItems = new ArrayList<>();


        String sleep16Orig = "";

        int lightTotalMin = 0;
        int deepTotalMin = 0;
        int stayupTotalMin = 0;
        int wokeCount = 0;

        int start_h = 0, start_m = 0, end_h = 0, end_m = 0;
        // 类型1记录的起始时间
        int inBed_h = 0, inBed_m = 0;
        // The entry count is clamped to the number of two-byte entries that fit after the 16-byte
        // header. For example, a 26-byte packet holds (26-16)/2 = 5 entries, so a count of 9 is
        // cut to 5.
        int sport_data = sleepData[15];
        int maxEntries = (sleepData.length - 16) / 2;
        if (sport_data > maxEntries) {
            sport_data = maxEntries;
        }
        // 第一个字节高5位为小时，低3位与第二个字节高3位组成分钟
        end_h = (sleepData[16] & 0xF8) >> 3;
        // Example: bytes 0xB9 0x42 give hour 0xB9>>3 = 23 and minute (1<<3)|(0x42>>5) = 8|2 = 10,
        // which is 23:10. The low four bits of the second byte, 2 here, are the entry type read in
        // the loop.
        end_m = (sleepData[16] & 0x07) << 3 | (sleepData[17] & 0xE0) >> 5;
        // Keeps the first entry's hour, because end_h is overwritten inside the loop. This value
        // chooses both the stay-up item and the duration rule for type 5.
        int first_h = end_h;

        // When the first entry is at 23:00 or later, or before 08:00, a type "0" item starting at
        // 23:00 is put ahead of the device entries. The minutes from 23:00 to the first entry then
        // become the stay-up total, e.g. a first entry at 23:40 gives minutesBetween("23:00",
        // "23:40"). The zero-padded HH:mm strings match the form used for every other
        // minutesBetween call.
        if (first_h >= 23 || first_h < 8) {
            SleepData.SleepDataItem itemData = new SleepData.SleepDataItem();
            itemData.sleep_type = "0";
            itemData.startTime = "23:00";
            String endtimeHourString = "";
            String endtimeMinString = "";
            if(end_h<10){
                endtimeHourString = "0" + end_h;
            }else {
                endtimeHourString = "" + end_h;
            }
            if(end_m<10){
                endtimeMinString = "0" + end_m;
            }else {
                endtimeMinString = "" + end_m;
            }
            sleepData1.sleepDataItems.add(itemData);
            stayupTotalMin = DateUtils.minutesBetween("23:00", endtimeHourString + ":" + endtimeMinString);
        }

        // Each segment ends where the next entry starts. The last entry's start and end strings
        // are equal, so its span is measured from a time to itself.
        for (int i = 0; i < sport_data; i++) {

            byte[] startTimeBytes = new byte[2];
            startTimeBytes[0] = sleepData[16 + (i * 2)];
            startTimeBytes[1] = sleepData[16 + (i * 2) + 1];

            start_h = (sleepData[16 + (i * 2)] & 0xF8) >> 3;
            start_m = (sleepData[16 + (i * 2)] & 0x07) << 3 | (sleepData[16 + (i * 2) + 1] & 0xE0) >> 5;
            if (i < sport_data - 1) {
                // Collects the hex of each entry's two bytes, joined with commas. There is no
                // trailing comma because the last entry takes the else branch.
                sleep16Orig = sleep16Orig + AlarmCommandBuilder.bytesToHex(startTimeBytes) + ",";
                end_h = (sleepData[16 + ((i + 1) * 2)] & 0xF8) >> 3;
                end_m = (sleepData[16 + ((i + 1) * 2)] & 0x07) << 3 | (sleepData[16 + ((i + 1) * 2) + 1] & 0xE0) >> 5;
            } else {
                sleep16Orig = sleep16Orig + AlarmCommandBuilder.bytesToHex(startTimeBytes);
                end_h = start_h;
                end_m = start_m;
            }
            String starttimeHourString = "";
            String starttimeMinString = "";
            String endtimeHourString = "";
            String endtimeMinString = "";


            if(start_h<10){
                starttimeHourString = "0" + start_h;
            }else {
                starttimeHourString = "" + start_h;
            }

            if(start_m<10){
                starttimeMinString = "0" + start_m;
            }else {
                starttimeMinString = "" + start_m;
            }


            if(end_h<10){
                endtimeHourString = "0" + end_h;
            }else {
                endtimeHourString = "" + end_h;
            }

            if(end_m<10){
                endtimeMinString = "0" + end_m;
            }else {
                endtimeMinString = "" + end_m;
            }



            // The type is the low nibble of the entry's second byte. Types 1 to 5 feed the totals,
            // while any other value only adds an item. Each item carries just the type and start
            // time.
            int type = (sleepData[16 + ((i) * 2) + 1] & 0x0F);
            SleepData.SleepDataItem itemData = new SleepData.SleepDataItem();
            itemData.sleep_type = "" + type;
            itemData.startTime = starttimeHourString + ":" + starttimeMinString;
            sleepData1.sleepDataItems.add(itemData);
            sleepList.add(sleepData1);
            System.out.println("解析睡眠数据 = ====== " + i + "========");
            System.out.println("解析睡眠数据 = " + "睡眠模式" + 1 + " =" + itemData.sleep_type);
            System.out.println("解析睡眠数据 = " + "睡眠时间" + 1 + " = " + itemData.startTime);
            // Remembers the in-bed time that type 5 measures from when the night did not start
            // late. If no type 1 entry comes first, the in-bed time stays 00:00.
            if (type == 0x01) {
                inBed_h = start_h;
                inBed_m = start_m;

            } else if (type == 0x02) {
                // 浅度睡眠
                lightTotalMin += DateUtils.minutesBetween(starttimeHourString + ":" + starttimeMinString, endtimeHourString + ":" + endtimeMinString);
            } else if (type == 0x03) {
                // 深度睡眠
                deepTotalMin += DateUtils.minutesBetween(starttimeHourString + ":" + starttimeMinString, endtimeHourString + ":" + endtimeMinString);
            } else if (type == 0x04) {
                // 清醒次数
                wokeCount++;
            } else if (type == 0x05) {
                // 计算时长，起点为类型1记录的时间

                if (first_h >= 23 || first_h < 8) {
                    // With a late start, the duration counts from 23:00: the hour plus one is the
                    // number of hours since 23:00. For example, an end entry at 06:30 gives
                    // (6+1)*60+30 = 450 minutes.
                    start_h += 1;
                    sleepData1.duration = start_h * 60 + start_m;
                } else {
                    // Otherwise the duration counts from the type 1 time, adding 24 hours when the
                    // end hour is earlier. For example, in bed at 21:30 and an end at 06:15 give
                    // (30-21)*60+(15-30) = 525.
                    if ((start_h - inBed_h) < 0) {
                        start_h += 24;
                        sleepData1.duration = (start_h - inBed_h) * 60 + (start_m - inBed_m);
                    } else {
                        sleepData1.duration = (start_h - inBed_h) * 60 + (start_m - inBed_m);
                    }
                }


            }

        }

        // Sleep total counts deep plus light minutes only. Stay-up minutes and wake-ups are kept
        // apart.
        int totalMin = deepTotalMin + lightTotalMin;
        // Every double quote in the serialised timeline becomes '*', and the same text is stored
        // as both sleepOriginal and sleepJsonData.
        String sleepOriginalData = JsonUtils.toJson(sleepData1).toString().replace("\"", "*");
        mSleepModle.setUid(mUid);
        // Recomputed with the same helpers as sleepData1.date, so the record and its timeline
        // share one date string.
        mSleepModle.setDate(DateUtils.formatDate(AlarmCommandBuilder.parseDate(sleepData)));
        mSleepModle.setRawData(sleep16Orig);
        mSleepModle.setDeepSleepTime("" + deepTotalMin);
        mSleepModle.setLightSleepTime("" + lightTotalMin);
        mSleepModle.setSleepTotalTime("" + totalMin);
        // sleepAllTime and stayUpTime both receive the stay-up minutes.
        mSleepModle.setSleepAllTime("" + stayupTotalMin);
        mSleepModle.setStayUpTime("" + stayupTotalMin);
        mSleepModle.setWakeUpTimes("" + wokeCount);
        mSleepModle.setSleepOriginal(sleepOriginalData);
        mSleepModle.setSleepJsonData(sleepOriginalData);
        System.out.println("解析睡眠数据 = sport_data = " + sport_data);
        System.out.println("解析睡眠数据 = deepTotalMin = " + deepTotalMin);
        System.out.println("解析睡眠数据 = ligntTotalMin = " + lightTotalMin);
        System.out.println("解析睡眠数据 = sleepTotalMin = " + totalMin);
        System.out.println("解析睡眠数据 = stayupTotalMin = " + stayupTotalMin);
        System.out.println("解析睡眠数据 = wokeCount = " + wokeCount);
        System.out.println("解析睡眠数据 = sleep16Orig = " + sleep16Orig);
        System.out.println("解析睡眠数据 = sleepOriginalData = " + sleepOriginalData);

        return mSleepModle;
    }


}
