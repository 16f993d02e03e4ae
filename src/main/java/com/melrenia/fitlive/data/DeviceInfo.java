/*
 * Keeps the paired bracelet's address, its reported capabilities, screen and screensaver layout,
 * display and notification switches, and upload bookkeeping as key-value pairs in the private
 * preferences file "device_info". Each getter reads one key with a fixed default, and each setter
 * writes that key through apply(). apply() updates the in-memory copy at once and saves to disk in
 * the background, so a later getter sees the new value immediately. Getter and setter names often
 * differ while sharing a key, so the key string, not the method name, links a reader to its
 * writer.
 */
package com.melrenia.fitlive.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Bracelet capabilities (mostly filled from the device-info reply in BleService) and bracelet
 * settings.
 */
public class DeviceInfo {

    /**
     * Android returns the same SharedPreferences object for the same file name within a process.
     * Every DeviceInfo instance therefore reads and writes one shared copy.
     */
    private final SharedPreferences prefs;

    public DeviceInfo(Context context) {
        // MODE_PRIVATE limits the file to this app's own user id.
        this.prefs = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    public String getDeviceAddress() {
        // Empty string until setBraceletMac stores an address.
        return prefs.getString("device_mac", "");
    }

    public void setBraceletMac(String value) {
        prefs.edit().putString("device_mac", value).apply();
    }

    public int getDeviceType() {
        // Defaults to -1 rather than 0, so "never stored" can be told apart from a stored 0.
        // getDeviceVersion below uses the same -1 default.
        return prefs.getInt("device_type", -1);
    }

    public void setDeviceType(int value) {
        prefs.edit().putInt("device_type", value).apply();
    }

    public int getDeviceVersion() {
        return prefs.getInt("device_version", -1);
    }

    public void setDeviceVersion(int value) {
        prefs.edit().putInt("device_version", value).apply();
    }

    public String getFirmwareVersion() {
        return prefs.getString("firmware_version", "");
    }

    public void setFirmwareVersion(String value) {
        prefs.edit().putString("firmware_version", value).apply();
    }

    public int getEcgSupport() {
        // Written by setSupportEcg under the same "ecg_support" key and 0 until then. The PPG and
        // blood-pressure flags pair their getters and setters by key in the same way.
        return prefs.getInt("ecg_support", 0);
    }

    public void setSupportEcg(int value) {
        prefs.edit().putInt("ecg_support", value).apply();
    }

    public int getPpgSupport() {
        return prefs.getInt("ppg_support", 0);
    }

    public void setSupportPpg(int value) {
        prefs.edit().putInt("ppg_support", value).apply();
    }

    public int getEcgFrequency() {
        return prefs.getInt("ecg_frequency", 0);
    }

    public void setEcgFrequency(int value) {
        prefs.edit().putInt("ecg_frequency", value).apply();
    }

    public int getPpgFrequency() {
        return prefs.getInt("ppg_frequency", 0);
    }

    public void setPpgFrequency(int value) {
        prefs.edit().putInt("ppg_frequency", value).apply();
    }

    public int getStepAlgorithmType() {
        return prefs.getInt("step_algorithm", 0);
    }

    public void setStepAlgorithm(int value) {
        prefs.edit().putInt("step_algorithm", value).apply();
    }

    public int getNotificationPushType() {
        return prefs.getInt("notification_type", 0);
    }

    public void setNotificationType(int value) {
        prefs.edit().putInt("notification_type", value).apply();
    }

    public int getBloodPressureSupport() {
        return prefs.getInt("blood_pressure_support", 0);
    }

    public void setSupportBloodPressure(int value) {
        prefs.edit().putInt("blood_pressure_support", value).apply();
    }

    public int getHeartRateSupport() {
        // Despite the getter's name, this reads "heart_rate_mode", the int that setHeartRateMode
        // writes. It is not the boolean "heart_rate" behind isHeartRateEnabled.
        return prefs.getInt("heart_rate_mode", 0);
    }

    public void setHeartRateMode(int value) {
        prefs.edit().putInt("heart_rate_mode", value).apply();
    }

    public int getScreensaverSupport() {
        // Reads "image_support", the key setSupportImage writes.
        return prefs.getInt("image_support", 0);
    }

    public void setSupportImage(int value) {
        prefs.edit().putInt("image_support", value).apply();
    }

    public int getScreenSaverFontSupport() {
        // Reads "flash_support", the key setSupportFlash writes.
        return prefs.getInt("flash_support", 0);
    }

    public void setSupportFlash(int value) {
        prefs.edit().putInt("flash_support", value).apply();
    }

    public int getThemeCount() {
        // Reads "theme_count", which setScreensaverCount writes. The chosen theme itself lives
        // under the separate "theme" key.
        return prefs.getInt("theme_count", 0);
    }

    public void setScreensaverCount(int value) {
        prefs.edit().putInt("theme_count", value).apply();
    }

    public boolean isScreenSettingsSupported() {
        // Screen-settings, weather and vertical-scan support are booleans defaulting to false,
        // unlike the int capability flags above.
        return prefs.getBoolean("screen_setting_support", false);
    }

    public void setSupportScreenSetting(boolean value) {
        prefs.edit().putBoolean("screen_setting_support", value).apply();
    }

    public boolean isWeatherSupport() {
        return prefs.getBoolean("weather_support", false);
    }

    public void setSupportWeather(boolean value) {
        prefs.edit().putBoolean("weather_support", value).apply();
    }

    public boolean isVerticalScan() {
        return prefs.getBoolean("scan_vertical", false);
    }

    public void setScanVertical(boolean value) {
        prefs.edit().putBoolean("scan_vertical", value).apply();
    }

    public void setSupportPhoto(boolean value) {
        prefs.edit().putBoolean("photo_support", value).apply();
    }

    public int getScreenWidth() {
        // Reads "screen_width", written by setScreensaverWidth. getScreenHeight pairs with
        // setScreensaverHeight the same way, and both stay 0 until a size is stored.
        return prefs.getInt("screen_width", 0);
    }

    public void setScreensaverWidth(int value) {
        prefs.edit().putInt("screen_width", value).apply();
    }

    public int getScreenHeight() {
        return prefs.getInt("screen_height", 0);
    }

    public void setScreensaverHeight(int value) {
        prefs.edit().putInt("screen_height", value).apply();
    }

    public int getTimeWidth() {
        return prefs.getInt("time_width", 0);
    }

    public void setTimeWidth(int value) {
        prefs.edit().putInt("time_width", value).apply();
    }

    public int getTimeHeight() {
        return prefs.getInt("time_height", 0);
    }

    public void setTimeHeight(int value) {
        prefs.edit().putInt("time_height", value).apply();
    }

    public int getTimeX() {
        return prefs.getInt("time_x", 0);
    }

    public void setTimeX(int value) {
        prefs.edit().putInt("time_x", value).apply();
    }

    public int getTimeY() {
        return prefs.getInt("time_y", 0);
    }

    public void setTimeY(int value) {
        prefs.edit().putInt("time_y", value).apply();
    }

    public int getTimePositionMode() {
        // Defaults to 1, while the time box's coordinates and size default to 0.
        return prefs.getInt("time_position_mode", 1);
    }

    public void setTimePositionMode(int value) {
        prefs.edit().putInt("time_position_mode", value).apply();
    }

    public int getScreenType() {
        return prefs.getInt("screen_type", 0);
    }

    public void setScreenType(int value) {
        prefs.edit().putInt("screen_type", value).apply();
    }

    public boolean isScreensaverEnabled() {
        return prefs.getBoolean("screensaver_enabled", false);
    }

    public void setScreensaverEnabled(boolean value) {
        prefs.edit().putBoolean("screensaver_enabled", value).apply();
    }

    public int getScreensaverTimeMode() {
        return prefs.getInt("screensaver_time_mode", 0);
    }

    public void setScreensaverTimeMode(int value) {
        prefs.edit().putInt("screensaver_time_mode", value).apply();
    }

    public int getScreensaverDateMode() {
        return prefs.getInt("screensaver_date_mode", 0);
    }

    public void setScreensaverDateMode(int value) {
        prefs.edit().putInt("screensaver_date_mode", value).apply();
    }

    public int getTheme() {
        // The selected theme index, kept apart from the "theme_count" total and 0 by default.
        return prefs.getInt("theme", 0);
    }

    public void saveTheme(int value) {
        prefs.edit().putInt("theme", value).apply();
    }

    public int getSkinColour() {
        return prefs.getInt("skin_colour", 0);
    }

    public void saveSkinColour(int value) {
        prefs.edit().putInt("skin_colour", value).apply();
    }

    public int getBrightnessLevel() {
        // The level defaults to 3 and getBrightnessTime to 5 until the setters below store other
        // values.
        return prefs.getInt("brightness_level", 3);
    }

    public int getBrightnessTime() {
        return prefs.getInt("brightness_time", 5);
    }

    public void setBrightnessLevel(int value) {
        prefs.edit().putInt("brightness_level", value).apply();
    }

    public void setBrightnessTime(int value) {
        prefs.edit().putInt("brightness_time", value).apply();
    }

    /** Time colour of the screensaver, in the bracelet's RGB565. */
    public int getScreensaverColor() {
        // The default 0xFFFF sets all 16 bits, the highest red (5 bits), green (6 bits) and blue
        // (5 bits) values together. Values given to setScreensaverColor must already be in this
        // 16-bit packing.
        return prefs.getInt("screensaver_color", 0xFFFF);
    }

    public void setScreensaverColor(int value) {
        prefs.edit().putInt("screensaver_color", value).apply();
    }

    public int getTimeFormat() {
        // Defaults to 1, as does getUnitType below.
        return prefs.getInt("time_format", 1);
    }

    public void setTimeFormat(int value) {
        prefs.edit().putInt("time_format", value).apply();
    }

    public int getUnitType() {
        // Reads "unit_system", the key setUnitSystem writes.
        return prefs.getInt("unit_system", 1);
    }

    public void setUnitSystem(int value) {
        prefs.edit().putInt("unit_system", value).apply();
    }

    public int getCharsetType() {
        // No setter in this class writes "charset_type", so read through DeviceInfo it stays at
        // its default 0.
        return prefs.getInt("charset_type", 0);
    }

    public boolean isCallNoticeEnabled() {
        return prefs.getBoolean("call_notice", false);
    }

    public void setCallNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("call_notice", value).apply();
    }

    public boolean isSmsNoticeEnabled() {
        return prefs.getBoolean("sms_notice", false);
    }

    public void setSmsNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("sms_notice", value).apply();
    }

    public boolean isRaiseWristEnabled() {
        // Raise-wrist and wrist-turn default to true. Every other notice and switch flag in this
        // class defaults to false.
        return prefs.getBoolean("raise_wrist", true);
    }

    public void setRaiseWristEnabled(boolean value) {
        prefs.edit().putBoolean("raise_wrist", value).apply();
    }

    public boolean isWristTurnEnabled() {
        return prefs.getBoolean("wrist_turn", true);
    }

    public void setWristTurnEnabled(boolean value) {
        prefs.edit().putBoolean("wrist_turn", value).apply();
    }

    public boolean isHeartRateEnabled() {
        return prefs.getBoolean("heart_rate", false);
    }

    public void setHeartRateEnabled(boolean value) {
        prefs.edit().putBoolean("heart_rate", value).apply();
    }

    public boolean isNotDisturbEnabled() {
        return prefs.getBoolean("not_disturb", false);
    }

    public void setNotDisturbEnabled(boolean value) {
        prefs.edit().putBoolean("not_disturb", value).apply();
    }

    public boolean isQqNoticeEnabled() {
        return prefs.getBoolean("qq_notice", false);
    }

    public void setQqNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("qq_notice", value).apply();
    }

    public boolean isWechatNoticeEnabled() {
        return prefs.getBoolean("wechat_notice", false);
    }

    public void setWechatNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("wechat_notice", value).apply();
    }

    public boolean isFacebookNoticeEnabled() {
        return prefs.getBoolean("facebook_notice", false);
    }

    public void setFacebookNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("facebook_notice", value).apply();
    }

    public boolean isTwitterNoticeEnabled() {
        return prefs.getBoolean("twitter_notice", false);
    }

    public void setTwitterNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("twitter_notice", value).apply();
    }

    public boolean isLinkedinNoticeEnabled() {
        return prefs.getBoolean("linkedin_notice", false);
    }

    public void setLinkedinNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("linkedin_notice", value).apply();
    }

    public boolean isSkypeNoticeEnabled() {
        return prefs.getBoolean("skype_notice", false);
    }

    public void setSkypeNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("skype_notice", value).apply();
    }

    public boolean isWhatsappNoticeEnabled() {
        return prefs.getBoolean("whatsapp_notice", false);
    }

    public void setWhatsappNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("whatsapp_notice", value).apply();
    }

    public boolean isViberNoticeEnabled() {
        return prefs.getBoolean("viber_notice", false);
    }

    public void setViberNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("viber_notice", value).apply();
    }

    public boolean isLineNoticeEnabled() {
        return prefs.getBoolean("line_notice", false);
    }

    public void setLineNoticeEnabled(boolean value) {
        prefs.edit().putBoolean("line_notice", value).apply();
    }

    public String getAppInfo() {
        return prefs.getString("app_info", "");
    }

    public void saveAppInfo(String value) {
        prefs.edit().putString("app_info", value).apply();
    }

    public String getLastDeviceUpload() {
        // Reads what saveUploadedVersion stored, and is an empty string before the first save.
        return prefs.getString("last_device_upload", "");
    }

    public void saveUploadedVersion(String value) {
        prefs.edit().putString("last_device_upload", value).apply();
    }

    public String getLastSyncUpload() {
        // Paired with store(String), which writes "last_sync_upload". getLastBadSleepUpload pairs
        // with storeBadSleep in the same way.
        return prefs.getString("last_sync_upload", "");
    }

    public void store(String value) {
        prefs.edit().putString("last_sync_upload", value).apply();
    }

    public String getLastBadSleepUpload() {
        return prefs.getString("last_bad_sleep_upload", "");
    }

    public void storeBadSleep(String value) {
        prefs.edit().putString("last_bad_sleep_upload", value).apply();
    }

    /** "date;minutes" of the last sleep total. */
    public String getSleepRecord() {
        // Empty when no total has been stored. Otherwise, split at the first ';' to get the date
        // and the minutes.
        return prefs.getString("sleep_record", "");
    }

    public void setSleepTime(String date, String total) {
        // The parts are joined with ';', so the date itself must not contain ';'. For example, a
        // total of "420" is saved as the date followed by ";420", which is 7 hours.
        prefs.edit().putString("sleep_record", date + ";" + total).apply();
    }
}
