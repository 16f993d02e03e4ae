/*
 * Holds a sleep heart-rate summary as strings and parses it from a device packet. parseHeartData
 * reads a sample count from byte 16 and one byte per sample from index 17. It keeps only
 * even-indexed samples and finds their highest value and lowest non-zero value. It also stores the
 * even samples as a comma-separated list. The date comes from AlarmCommandBuilder.parseDate on the
 * same packet.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.service.AlarmCommandBuilder;

public class BleHeartModel {
    /**
     * Every field is a string that defaults to empty; parseHeartData fills them all.
     */
    String uid = "";
    // 创建日期
    String date = "";
    // 睡眠最高心率
    String sleepMaxHeart = "";
    // 基础心率
    String basisHeart = "";
    // 睡眠最低心率
    String sleepMinHeart = "";
    // 睡眠最高心率向量
    String sleepTopHeartrate = "";
    // 睡眠心率值
    String totalScore = "";

    @Override
    public String toString() {
        return "BleHeartModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_sleep_max_heart='" + sleepMaxHeart + '\'' +
                ", _c_basis_heart='" + basisHeart + '\'' +
                ", _c_sleep_min_heart='" + sleepMinHeart + '\'' +
                ", _c_sleep_top_heartrate='" + sleepTopHeartrate + '\'' +
                ", _c_totalscore='" + totalScore + '\'' +
                '}';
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

    public String getSleepMaxHeart() {
        return sleepMaxHeart;
    }

    public void setSleepMaxHeart(String sleepMaxHeart) {
        this.sleepMaxHeart = sleepMaxHeart;
    }

    public String getBasisHeart() {
        return basisHeart;
    }

    public void setBasisHeart(String basisHeart) {
        this.basisHeart = basisHeart;
    }

    public String getSleepMinHeart() {
        return sleepMinHeart;
    }

    public void setSleepMinHeart(String sleepMinHeart) {
        this.sleepMinHeart = sleepMinHeart;
    }

    public String getSleepTopHeartrate() {
        return sleepTopHeartrate;
    }

    public void setSleepTopHeartrate(String sleepTopHeartrate) {
        this.sleepTopHeartrate = sleepTopHeartrate;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * 解析心率数据
     */
    public static BleHeartModel parseHeartData(byte[] data, String uid) {
        // 心率项数
        int heart_item_count = (data[16] & 0x3f); // 后面都需要用到
        // The count is the low six bits of byte 16, so 0 to 63, and the packet must hold 17 +
        // count bytes.
        System.out.println("解析心率数据 = heart_item_count " + heart_item_count);
        // byte值大于0的起始点，再取最大值
        int maxHeartValue = 0;
        // Seeds the maximum with the first non-zero sample at any position. If every sample is
        // zero, both max and min stay 0.
        for (int i = 0; i < heart_item_count; i++) {
            int need2Chg = data[(17) + i] & 0xff;
            if (need2Chg > 0) {
                maxHeartValue = need2Chg;
                break;
            }
        }
        //最小心率
        int minHeartValue = maxHeartValue;
        String Heart48 = "";
        // Only even positions are used. Max and min are updated only for even j below 16, that is
        // positions 0, 2 … 14, and min skips zeros. Every even sample still goes into the list.
        // Example: count 4 with samples 70, 0, 80, 0 gives max 80, min 70 and the list 70,80.
        for (int j = 0; j < heart_item_count; j++) {
            int need2Chg = data[(17) + j] & 0xff;
            if (j % 2 == 0) {
                if (j >= 0 && j < 16) {
                    if (maxHeartValue < need2Chg) {
                        maxHeartValue = need2Chg;
                    }
                    if (need2Chg > 0 && minHeartValue > need2Chg) {
                        minHeartValue = need2Chg;
                    }
                }
                Heart48 = Heart48 + need2Chg;
                // No comma is added after position count-2, which is the last even position when
                // the count is even. For count 4, the text ends after j = 2.
                if (j != heart_item_count - 2) {
                    Heart48 = Heart48 + ",";
                }
            }
        }

        // 结果
        System.out.println("解析心率数据 = maxHeartValue " + maxHeartValue);
        System.out.println("解析心率数据 = minHeartValue " + minHeartValue);
        System.out.println("解析心率数据 = Heart48 " + Heart48);

        // 实体
        BleHeartModel model = new BleHeartModel();
        model.setUid(uid);
        // 创建时间
        model.setDate(AlarmCommandBuilder.parseDate(data));
        // sleepTopHeartrate joins the values as max:min, for example 80:70. totalScore receives
        // the sample list.
        model.setSleepMaxHeart(String.valueOf(maxHeartValue));
        // 最小心率
        model.setSleepMinHeart(String.valueOf(minHeartValue));
        // 睡眠最高心率向量
        model.setSleepTopHeartrate(String.valueOf(maxHeartValue) + ":" + String.valueOf(minHeartValue));
        // 睡眠心率数据
        model.setTotalScore(Heart48);

        return model;
    }
}
