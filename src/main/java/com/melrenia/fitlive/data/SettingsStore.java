/*
 * Holds the login flags, profile numbers, blood-pressure calibration, daily targets and computed
 * health indices in the private "settings_store" preferences file. Each key has a fixed default.
 * Setters use apply(), so a getter called right after sees the new value while the disk write
 * finishes later. getUserAge is the only method that reads elsewhere: it goes through PrefsUtil
 * with the kept context, so clearing this store does not affect it.
 */
package com.melrenia.fitlive.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrenia.fitlive.util.PrefsUtil;

import java.util.Calendar;

/**
 * User profile, targets and login state.
 */
public class SettingsStore {

    /**
     * Kept only for the PrefsUtil reads in getUserAge.
     */
    private final Context context;
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }

    // Off until the agreement screen is accepted: the first start goes through that screen.
    public boolean isAutoLoginEnabled() {
        return prefs.getBoolean("auto_login", false);
    }

    public void setAutoLoginEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_login", enabled).apply();
    }

    public void setMobile(String mobile) {
        prefs.edit().putString("mobile", mobile).apply();
    }

    public int getWearWay() {
        return prefs.getInt("wear_way", 0);
    }

    public void setWearWay(int wearWay) {
        prefs.edit().putInt("wear_way", wearWay).apply();
    }

    public int getHeight() {
        return prefs.getInt("height", 0);
    }

    public void setHeight(int height) {
        prefs.edit().putInt("height", height).apply();
    }

    public int getWeight() {
        return prefs.getInt("weight", 0);
    }

    public void setWeight(int weight) {
        prefs.edit().putInt("weight", weight).apply();
    }

    public void setWeightCode(int weightCode) {
        prefs.edit().putInt("weight_code", weightCode).apply();
    }

    /**
     * Years since the birth year in the "birthday" pref ("yyyy-MM-dd" or "yyyy.MM.dd"), else the
     * "year" pref; 0 when neither holds a year.
     */
    public int getUserAge() {
        // Splitting on the character class [-.] keeps the text before the first '-' or '.', and a
        // plain "1990" stays whole. An empty birthday splits into one empty string, which makes
        // the code fall back to the "year" value.
        String year = PrefsUtil.getString(context, "birthday", "").split("[-.]")[0];
        if (year.equals("")) {
            year = PrefsUtil.getString(context, "year", "");
        }
        try {
            // The age is the current calendar year minus the birth year, ignoring month and day. A
            // birth year of 1990 read in year Y gives Y − 1990, even before the birthday has
            // passed. A blank or non-numeric year lands in the catch and yields 0.
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(year.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isMetric() {
        return prefs.getBoolean("metric", true);
    }

    public void setMetric(boolean metric) {
        prefs.edit().putBoolean("metric", metric).apply();
    }

    public int getCalibrationHeart() {
        // Calibration defaults are a heart rate of 70, systolic 120 and diastolic 70 until
        // calibrated values are stored.
        return prefs.getInt("calibration_heart", 70);
    }

    public void setCalibrationHeart(int heart) {
        prefs.edit().putInt("calibration_heart", heart).apply();
    }

    public int getCalibrationSystolic() {
        return prefs.getInt("calibration_systolic", 120);
    }

    public void setCalibrationSystolic(int systolic) {
        prefs.edit().putInt("calibration_systolic", systolic).apply();
    }

    public int getCalibrationDiastolic() {
        return prefs.getInt("calibration_diastolic", 70);
    }

    public void setCalibrationDiastolic(int diastolic) {
        prefs.edit().putInt("calibration_diastolic", diastolic).apply();
    }

    public int getCalibrated() {
        return prefs.getInt("calibrated", 0);
    }

    public void setCalibrated(int calibrated) {
        prefs.edit().putInt("calibrated", calibrated).apply();
    }

    public void setBloodPressureLevel(int level) {
        prefs.edit().putInt("blood_pressure_level", level).apply();
    }

    public String getTargetSteps() {
        // Stored as text with an empty-string default, so callers that parse it must handle "".
        return prefs.getString("target_steps", "");
    }

    public void setTargetSteps(String targetSteps) {
        prefs.edit().putString("target_steps", targetSteps).apply();
    }

    public void setTodayStep(int step) {
        prefs.edit().putInt("today_step", step).apply();
    }

    /** Minutes, as a string. */
    public String getSleepTarget() {
        // The default of 480 minutes is 8 hours.
        return prefs.getString("sleep_target", "480");
    }

    public void setSleepTarget(String sleepTarget) {
        prefs.edit().putString("sleep_target", sleepTarget).apply();
    }

    public int getHealthIndex() {
        return prefs.getInt("health_index", 0);
    }

    public void setHealthIndex(int index) {
        prefs.edit().putInt("health_index", index).apply();
    }

    public int getFatigueIndex() {
        return prefs.getInt("fatigue_index", 0);
    }

    public void setFatigueIndex(int index) {
        prefs.edit().putInt("fatigue_index", index).apply();
    }

    public int getLoadIndex() {
        return prefs.getInt("load_index", 0);
    }

    public void setLoadIndex(int index) {
        prefs.edit().putInt("load_index", index).apply();
    }

    public int getQualityIndex() {
        return prefs.getInt("quality_index", 0);
    }

    public void setQualityIndex(int index) {
        prefs.edit().putInt("quality_index", index).apply();
    }

    public int getHeartIndex() {
        return prefs.getInt("heart_index", 0);
    }

    public void setHeartIndex(int index) {
        prefs.edit().putInt("heart_index", index).apply();
    }

    public int getMeasureMode() {
        // No setter in this class writes "measure_mode", so through this store it reads 0.
        return prefs.getInt("measure_mode", 0);
    }

    public boolean isShowMeasureTip() {
        // Defaults to true, so the tip keeps showing until setShowMeasureTip(false) is stored.
        return prefs.getBoolean("show_measure_tip", true);
    }

    public void setShowMeasureTip(boolean show) {
        prefs.edit().putBoolean("show_measure_tip", show).apply();
    }

    /** 1 draws the ECG/PPG wave upside down. */
    public int getWaveInvert() {
        return prefs.getInt("wave_invert", 0);
    }

    public void setSyncTime(long time) {
        prefs.edit().putLong("sync_time", time).apply();
    }

    /** Clears the store. The flag is not used (its only caller passes false). */
    public void reset(boolean flag) {
        // clear() drops every key in settings_store, so each getter then returns its default
        // again: logged out, auto-login off, sleep target "480". Values read through PrefsUtil are
        // not touched.
        prefs.edit().clear().apply();
    }
}
