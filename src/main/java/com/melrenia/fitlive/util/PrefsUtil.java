package com.melrenia.fitlive.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values in the app's default SharedPreferences file.
 */
public class PrefsUtil {

    public static String getString(Context context, String key, String defValue) {
        // The default file is shared with any PreferenceManager-based settings, so keys must not
        // collide.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; getString() sees the new value immediately.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
