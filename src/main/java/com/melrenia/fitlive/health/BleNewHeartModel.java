/*
 * Holds a continuous heart-rate summary and parses it from a device packet of 288 one-byte samples
 * starting at index 17. parseNewHeartData makes one pass over the samples. It finds the maximum
 * and the smallest non-zero value and builds a comma-separated list of all 288. It also averages
 * the non-zero samples over the whole range, over positions 0 to 95 and over positions 96 to 287.
 * Averages use integer division, and zero samples count only in the list.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.service.AlarmCommandBuilder;

public class BleNewHeartModel {
    String uid = ""; // uid
    String date = ""; // 创建时间
    String allDayAverageHeart = ""; // 连续心率全天平均心率
    String continuityMaxHeart = ""; // 连续心率全天最大心率
    String continuityMinHeart = ""; // 连续心率全天最小心率
    String continuityMornAverageHeart = ""; // 连续心率上午下午平均心率
    String continuitySleepAverageHeart = ""; // 连续心率晚上睡觉平均心率
    String raw288Data = ""; // 288个时间点心率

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

    public String getAllDayAverageHeart() {
        return allDayAverageHeart;
    }

    public void setAllDayAverageHeart(String allDayAverageHeart) {
        this.allDayAverageHeart = allDayAverageHeart;
    }

    public String getContinuityMaxHeart() {
        return continuityMaxHeart;
    }

    public void setContinuityMaxHeart(String continuityMaxHeart) {
        this.continuityMaxHeart = continuityMaxHeart;
    }

    public String getContinuityMinHeart() {
        return continuityMinHeart;
    }

    public void setContinuityMinHeart(String continuityMinHeart) {
        this.continuityMinHeart = continuityMinHeart;
    }

    public String getContinuityMornAverageHeart() {
        return continuityMornAverageHeart;
    }

    public void setContinuityMornAverageHeart(String continuityMornAverageHeart) {
        this.continuityMornAverageHeart = continuityMornAverageHeart;
    }

    public String getContinuitySleepAverageHeart() {
        return continuitySleepAverageHeart;
    }

    public void setContinuitySleepAverageHeart(String continuitySleepAverageHeart) {
        this.continuitySleepAverageHeart = continuitySleepAverageHeart;
    }

    public String getRaw288Data() {
        return raw288Data;
    }

    public void setRaw288Data(String raw288Data) {
        this.raw288Data = raw288Data;
    }

    @Override
    public String toString() {
        return "BleNewHeartModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_continuity_allday_average_heart='" + allDayAverageHeart + '\'' +
                ", _c_continuity_max_heart='" + continuityMaxHeart + '\'' +
                ", _c_continuity_min_heart='" + continuityMinHeart + '\'' +
                ", _c_continuity_morn_average_heart='" + continuityMornAverageHeart + '\'' +
                ", _c_continuity_sleep_average_heart='" + continuitySleepAverageHeart + '\'' +
                ", _c_288rawdata='" + raw288Data + '\'' +
                '}';
    }

    /**
     * 解析连续心率数据
     */
    public static BleNewHeartModel parseNewHeartData(byte[] data, String uid) {
        // 心率项数
        int heart_item_count = 288; // 后面都需要用到
        // The count is fixed at 288, so the packet must hold at least 305 bytes (17 + 288).
        System.out.println("ble 同步数据 解析连续心率数据 = heart_item_count " + heart_item_count);
        // byte值大于0的起始点，再取最大值
        int maxHeartValue = 0;
        // The maximum is seeded with the first non-zero sample. If every sample is zero, max, min
        // and all averages stay 0.
        for (int i = 0; i < heart_item_count; i++) {
            int heart = data[17 + i] & 0xff;
            if (heart > 0) {
                maxHeartValue = heart;
                break;
            }
        }
        //最小心率
        int minHeartValue = maxHeartValue;
        String heartValues = "";
        int avgHeartCount = 0;
        int avgHeartValue = 0;
        int sleepHeartCount = 0;
        int sleepHeartValue = 0;
        int mornHeartCount = 0;
        int mornHeartValue = 0;
        // In a single pass, the max is taken over all samples and the min over non-zero ones. Sums
        // and counts are kept for the whole range, for positions 0–95 (sleep) and for positions
        // 96–287 (morning field).
        for (int j = 0; j < heart_item_count; j++) {
            int heart = data[(17) + j] & 0xff;
            if (maxHeartValue < heart) {
                maxHeartValue = heart;
            }
            if (heart > 0 && minHeartValue > heart) {
                minHeartValue = heart;
            }
            heartValues = heartValues + heart;
            // The comma is left out after the last position, 287.
            if (j != heart_item_count - 1) {
                heartValues = heartValues + ",";
            }
            if (heart > 0) {
                avgHeartCount++;
                avgHeartValue += heart;
            }
            // 晚上心率 从0时到7时_睡眠
            if (j >= 0 && j < 96 && heart > 0) {
                sleepHeartCount++;
                sleepHeartValue += heart;
            }
            // 上午心率
            if (j >= 96 && j < heart_item_count && heart > 0) {
                mornHeartCount++;
                mornHeartValue += heart;
            }
        }
        // A positive sum means at least one sample was counted, so these divisions never divide by
        // zero. The result truncates; for example, samples 60 and 71 give 131 / 2 = 65.
        if (avgHeartValue > 0) {
            avgHeartValue = avgHeartValue / avgHeartCount;
        }
        if (sleepHeartValue > 0) {
            sleepHeartValue = sleepHeartValue / sleepHeartCount;
        }
        if (mornHeartValue > 0) {
            mornHeartValue = mornHeartValue / mornHeartCount;
        }

        // 结果
        System.out.println("ble 同步数据 解析连续心率数据 = maxHeartValue " + maxHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = minHeartValue " + minHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = avgHeartValue " + avgHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = sleepHeartValue " + sleepHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = mornHeartValue " + mornHeartValue);
        System.out.println("ble 同步数据 解析连续心率数据 = heartValues " + heartValues);

        // 实体
        BleNewHeartModel model = new BleNewHeartModel();
        // The morning field receives the average of positions 96 to 287, and raw288Data receives
        // the list of all 288 samples.
        model.setUid(uid);
        // 创建时间
        model.setDate(AlarmCommandBuilder.parseDate(data));
        // 连续心率全天最大心率
        model.setContinuityMaxHeart(String.valueOf(maxHeartValue));
        // 连续心率全天最小心率
        model.setContinuityMinHeart(String.valueOf(minHeartValue));
        // 连续心率全天平均心率
        model.setAllDayAverageHeart(String.valueOf(avgHeartValue));
        // 连续心率晚上睡觉心率0到7时
        model.setContinuitySleepAverageHeart(String.valueOf(sleepHeartValue));
        // 连续心率上午下午心率
        model.setContinuityMornAverageHeart(String.valueOf(mornHeartValue));
        // 连续心率数据
        model.setRaw288Data(heartValues);

        return model;
    }
}
