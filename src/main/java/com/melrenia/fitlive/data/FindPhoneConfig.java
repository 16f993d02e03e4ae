/*
 * Keeps one integer, the find-phone alert mode, in the private "find_phone" preferences file. It
 * reads 1 until setFindPhoneMode stores a value, and any int is stored as given.
 */
package com.melrenia.fitlive.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Find-phone alert mode: 1 voice, 0 vibration.
 */
public class FindPhoneConfig {

    private final SharedPreferences prefs;

    public FindPhoneConfig(Context context) {
        this.prefs = context.getSharedPreferences("find_phone", Context.MODE_PRIVATE);
    }

    public int getFindPhoneMode() {
        return prefs.getInt("find_phone_mode", 1);
    }

    public void setFindPhoneMode(int mode) {
        prefs.edit().putInt("find_phone_mode", mode).apply();
    }
}
