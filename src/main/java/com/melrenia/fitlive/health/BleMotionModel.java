/*
 * Holds a step record as strings and parses it from a device packet into per-item counts, total
 * steps, calories and distance. parseMotionData sums 16-bit step counts and then picks a calorie
 * and distance formula. The choice uses the static device type and version in BleService and, for
 * version 15 or above, the algorithm type stored in DeviceInfo. Weight and height come from
 * SettingsStore, with defaults when unset.
 */
package com.melrenia.fitlive.health;

import android.content.Context;

import com.melrenia.fitlive.data.DeviceInfo;
import com.melrenia.fitlive.data.SettingsStore;
import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.service.BleService;
import com.melrenia.fitlive.util.ServerUtils;

public class BleMotionModel {
    String uid = "";
    // 计步数据创建日期
    String date = "";
    // 计步数据原始数据
    String motion = "";
    // 卡路里数
    String calorie = "";
    // 距离
    String distance = "";
    // 总步数
    String step = "";
    // 预留字段4
    String reservedField4 = "";

    @Override
    public String toString() {
        return "BleMotionModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_motion='" + motion + '\'' +
                ", _c_calorie='" + calorie + '\'' +
                ", _c_distance='" + distance + '\'' +
                ", _c_step='" + step + '\'' +
                ", _c_reserved_field_4='" + reservedField4 + '\'' +
                '}';
    }

    public String getDate() {
        return date;
    }

    public String getUid() {
        return uid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMotion() {
        return motion;
    }

    public void setMotion(String motion) {
        this.motion = motion;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getReservedField4() {
        return reservedField4;
    }

    public void setReservedField4(String reservedField4) {
        this.reservedField4 = reservedField4;
    }

    /**
     * 解析计步数据
     */
    public static BleMotionModel parseMotionData(byte[] data, String uid, Context context) {
        SettingsStore ss = new SettingsStore(context);
        // 走路项数
        int motion_item_count = (data[16] & 0x1f); // 后面都需要用到
        // The item count is the low five bits of byte 16, so 0 to 31. Each item is two big-endian
        // bytes starting at index 17, so the packet needs 17 + 2 × count bytes; for example, bytes
        // 0x01, 0x2C give 300.
        int i = 17;
        int motionv = 0;
        String reservedField4 = "";
        // Each value is appended to reservedField4 with commas between values and none after the
        // last, and is added to the step total motionv.
        while (i < 17 + motion_item_count * 2) {
            int need2Chg = (data[i] & 0xff) << 8 | data[i + 1] & 0xff;
            reservedField4 = reservedField4 + need2Chg;
            // 添加运动计步
            motionv += need2Chg;
            i = i + 2;
            if (!(i == 17 + motion_item_count * 2)) {
                reservedField4 = reservedField4 + ",";
            }
        }

        // 配置体重和身高
        int mWeight = 65;
        // A stored value of 0 counts as unset, so 65 is used for weight and 170 for height.
        if (ss.getWeight() != 0) {
            mWeight = ss.getWeight();
        }
        int mHeight = 170;
        if (ss.getHeight() != 0) {
            mHeight = ss.getHeight();
        }

        // 添加卡路里，距离
        String calorie = "";
        String distance = "";
        // Type 42 with version 26 uses algorithm 2. Otherwise, version 15 or above uses algorithm
        // 2 when DeviceInfo's step algorithm type is 1 and algorithm 1 for any other type. Lower
        // versions use the step-only formulas. In every branch, 0.005 is subtracted from the
        // distance; formatFloat gets 0 for calories and 3 for distance.
        if (BleService.deviceType == 42 && BleService.deviceVersion == 26) {
            // 卡路里算法2
            System.out.println("固件返回值 = 算法2");
            float m_cal = AlarmCommandBuilder.calorieAlgorithm2(mWeight, mHeight, motionv);
            calorie = ServerUtils.formatFloat(0, m_cal);
            float m_dis = AlarmCommandBuilder.distanceAlgorithm2(mHeight, motionv) - 0.005f;
            distance = ServerUtils.formatFloat(3, m_dis);
        } else if (BleService.deviceVersion >= 15) {
            System.out.println("固件返回值 = 大于25");
            if (new DeviceInfo(context).getStepAlgorithmType() == 1) {
                System.out.println("固件返回值 = 算法2");
                // 卡路里算法2
                float m_cal = AlarmCommandBuilder.calorieAlgorithm2(mWeight, mHeight, motionv);
                calorie = ServerUtils.formatFloat(0, m_cal);
                float m_dis = AlarmCommandBuilder.distanceAlgorithm2(mHeight, motionv) - 0.005f;
                distance = ServerUtils.formatFloat(3, m_dis);
            } else {
                System.out.println("固件返回值 = 算法1");
                // 卡路里算法1
                float m_cal = AlarmCommandBuilder.calorieAlgorithm1(mWeight, mHeight, motionv);
                calorie = ServerUtils.formatFloat(0, m_cal);
                float m_dis = AlarmCommandBuilder.distanceAlgorithm1(mHeight, motionv) - 0.005f;
                distance = ServerUtils.formatFloat(3, m_dis);
            }
        } else {
            System.out.println("固件返回值 = 小于25");
            float m_cal = AlarmCommandBuilder.calorieFromSteps(motionv);
            calorie = ServerUtils.formatFloat(0, m_cal);
            float m_dis = AlarmCommandBuilder.distanceFromSteps(motionv) - 0.005f;
            distance = ServerUtils.formatFloat(3, m_dis);
        }
        // Turns a comma decimal separator into a dot, since Float.valueOf parses only a dot.
        if (distance.contains(",")) {
            distance = distance.replace(",", ".");
        }
        // Distances at or below 0.005 are stored as 0, which also covers negative values left by
        // the 0.005 subtraction.
        if (Float.valueOf(distance) <= 0.005) {
            distance = "0";
        }
        // 实体
        BleMotionModel model = new BleMotionModel();
        // The model keeps the per-item list, the summed steps and the formatted calorie and
        // distance strings.
        model.setUid(uid);
        // 创建时间
        model.setDate(AlarmCommandBuilder.parseDate(data));
        // 走路数据
        model.setReservedField4(reservedField4);
        // 计步
        model.setStep(String.valueOf(motionv));
        // 卡路里
        model.setCalorie(calorie);
        // 距离
        model.setDistance(distance);
        return model;
    }
}
