/*
 * Models one reading with heart rate, systolic and diastolic values and an ECG flag, built either
 * from a server JSON reply or from the device's binary records. parseList slices a packet into
 * seven-byte records after a 16-byte header and hands each one to the byte constructor. That
 * constructor unpacks the timestamp with formatTime and takes the three values from the following
 * bytes. Records whose date AlarmCommandBuilder.isValidDate rejects are logged and dropped.
 */
package com.melrenia.fitlive.health;

import com.melrenia.fitlive.service.AlarmCommandBuilder;
import com.melrenia.fitlive.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VitalSigns {

    String date;
    String heart;
    String diastolic;
    String systolic;
    String uid;
    String ecgReport;

    public String getEcgReport() {
        return ecgReport;
    }

    public void setEcgReport(String ecgReport) {
        this.ecgReport = ecgReport;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeart() {
        return heart;
    }

    public void setHeart(String heart) {
        this.heart = heart;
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
        return "HealthyModle{" +
                "_c_uid='" + uid + '\'' +
                ", _c_date='" + date + '\'' +
                ", _c_heart='" + heart + '\'' +
                ", _c_diastolic='" + diastolic + '\'' +
                ", _c_systolic='" + systolic + '\'' +
                ", _c_ecg_report='" + ecgReport + '\'' +
                '}';
    }
    /**
     * Used by parseJson. All fields stay null until the setters run.
     */
    public VitalSigns() {
    }

    /**
     * Reads a single object at data.health_data, not an array, and takes six keys from it. Any
     * missing key or wrong shape gives null instead of a partly filled object.
     */
    public static VitalSigns parseJson(JSONObject data) {
        VitalSigns mHealthyModle = new VitalSigns();
        try {

            mHealthyModle.setDate(data.getJSONObject("data").getJSONObject("health_data").getString("c_date"));
            mHealthyModle.setDiastolic(data.getJSONObject("data").getJSONObject("health_data").getString("c_diastolic"));
            mHealthyModle.setEcgReport(data.getJSONObject("data").getJSONObject("health_data").getString("c_ecg_report"));
            mHealthyModle.setHeart(data.getJSONObject("data").getJSONObject("health_data").getString("c_heart"));
            mHealthyModle.setSystolic(data.getJSONObject("data").getJSONObject("health_data").getString("c_systolic"));
            mHealthyModle.setUid(data.getJSONObject("data").getJSONObject("health_data").getString("c_uid"));
        } catch (JSONException e) {
            mHealthyModle = null;
            System.out.println("解析数据001 = 解析错误");
            e.printStackTrace();
        }
        return mHealthyModle;
    }

    /**
     * The record needs at least 7 bytes: bytes 0 to 3 hold the packed timestamp, byte 4 the heart
     * rate, byte 5 systolic and byte 6 diastolic. Each value is read unsigned through & 0xff, so
     * 0xC8 becomes "200", not -56.
     */
    public VitalSigns(byte[] vitalSigns, String mUid) {
        String mDate = formatTime(vitalSigns);
        String mRate = "0";
        String mDiastolic = "0";
        String mSystolic = "0";
        int mecg = 0;
        mRate = ((vitalSigns[4] & 0xff) + "");
        mDiastolic = ((vitalSigns[6] & 0xff) + "");
        mSystolic = ((vitalSigns[5] & 0xff) + "");
        // ECG flag from the heart rate: 1 at or below 50, 2 above 99, and 0 otherwise. For
        // example, 72 gives 0, 50 gives 1 and 100 gives 2.
        if ((vitalSigns[4] & 0xff) <= 50) {
            mecg = 1;
        } else if ((vitalSigns[4] & 0xff) > 99) {
            mecg = 2;
        } else {
            mecg = 0;
        }
        setUid(mUid);
        setEcgReport(mecg + "");
        setHeart(mRate);
        setSystolic(mSystolic);
        setDiastolic(mDiastolic);
        setDate(mDate);
    }

    /**
     * Returns null when the packet is shorter than the 16-byte header or its count byte is zero.
     * Otherwise it returns a list, which can be empty if every record fails the date check.
     */
    public static List<VitalSigns> parseList(byte[] vitalSigns, String mUid) {

        if (vitalSigns.length < 16) {
            return null;
        }

        int times = (vitalSigns[15] & 0xff);

        if (times == 0) {
            return null;
        }

        // Limits the count to the whole records present, e.g. a 37-byte packet gives (37-16)/7 = 3
        // even if byte 15 says more.
        int maxRecords = (vitalSigns.length - 16) / 7;
        if (times > maxRecords) {
            times = maxRecords;
        }

        List<VitalSigns> list = new ArrayList<>();
        // One buffer is reused for every record. The constructor turns each byte into a string at
        // once, so overwriting the buffer does not change earlier objects.
        byte[] healthData = new byte[7];

        for (int i = 0; i < times; i++) {

            for (int j = 0; j < 7; j++) {
                healthData[j] = vitalSigns[j + (7 * i) + 16];
            }

            VitalSigns mHealthyModle = new VitalSigns(healthData, mUid);

            if (mHealthyModle != null && AlarmCommandBuilder.isValidDate(mHealthyModle.getDate())) {
                if (!StringUtils.isEmpty(mHealthyModle.getHeart())
                        && !StringUtils.isEmpty(mHealthyModle.getSystolic())
                        && !StringUtils.isEmpty(mHealthyModle.getDiastolic())) {

                    list.add(mHealthyModle);
                }
            } else {
                System.out.println("ble 得到 血压 mHealthyModle = null 或者 日期不合法");
            }
        }

        return list;
    }

    /**
     * Unpacks six bit fields from the first four bytes. Year is the top 6 bits of byte 0, and
     * month is its low 2 bits joined with the top 2 of byte 1. Day is bits 5 to 1 of byte 1, and
     * hour is bit 0 of byte 1 joined with the top 4 of byte 2. Minute is the low 4 of byte 2
     * joined with the top 2 of byte 3, and second is the low 6 of byte 3.
     */
    public static String formatTime(byte[] bb) {
        String date = "2017-08-08 12:00:00";
        int year = (bb[0] & 0xfc) >> 2;
        int month = (bb[0] & 0x03) << 2 | (bb[1] & 0xc0) >> 6;
        int day = (bb[1] & 0x3e) >> 1;
        int hour = (bb[1] & 0x01) << 4 | (bb[2] & 0xf0) >> 4;
        int minute = (bb[2] & 0x0f) << 2 | (bb[3] & 0xc0) >> 6;
        int second = (bb[3] & 0x3f);
        // A year below 17, or a zero month or day, keeps the default literal above. Only these
        // three values are checked, and hour, minute and second are used as decoded.
        if (year < 17 || month <= 0 || day <= 0) {
        } else {
            String dayString = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);
            String monthString = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
            // Each part is zero-padded to two digits, e.g. hour 7 becomes "07".
            String hourString = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
            String minuten = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
            String secondens = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);

            // The six-bit year is an offset appended to "20", so the decoded value is printed
            // after that prefix.
            String yearString = "20" + year;
            date = yearString + "-" + monthString + "-" + dayString + " " + hourString + ":" + minuten + ":" + secondens;
        }
        return date;
    }
}
