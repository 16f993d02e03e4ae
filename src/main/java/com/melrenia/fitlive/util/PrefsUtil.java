package com.melrenia.fitlive.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * String values in the app's default SharedPreferences file.
 */
public class PrefsUtil {

    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Keeps only a salted SHA-256 of the password under "password" ("salt:hash"), never the
     * password itself; an empty or missing password stays "", which means the account has none.
     */
    public static void putPassword(Context context, String password) {
        if (password == null || password.isEmpty()) {
            putString(context, "password", "");
            return;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        String saltHex = ImageUtils.toHexString(salt);
        putString(context, "password", saltHex + ":" + hash(saltHex, password));
    }

    /** True when the password is the one stored by putPassword. */
    public static boolean passwordMatches(Context context, String password) {
        String[] stored = getString(context, "password", "").split(":");
        return stored.length == 2 && stored[1].equals(hash(stored[0], password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes("UTF-8"));
            return ImageUtils.toHexString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
