/*
 * Wraps a private SharedPreferences file named by the caller for reading and writing ints; writes
 * use apply, so they reach disk asynchronously while later reads already see them.
 */
package com.melrenia.fitlive.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values in a named SharedPreferences file.
 */
public class PrefStore {

    private final SharedPreferences prefs;

    public PrefStore(Context context, String fileName) {
        this.prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
