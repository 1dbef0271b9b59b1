/*
 * Wraps one private SharedPreferences file with static typed getters and setters. Each call looks
 * the file up again from the given context, so any context of the app reaches the same data.
 */
package com.norlaria.market.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {

    /**
     * Every key written through these helpers shares this one file, so key names must not clash.
     */
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue, Context context) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        // apply() updates memory at once and disk in the background, so a following get sees the
        // value but a crash may lose it.
        sp(context).edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue, Context context) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removing a key that is absent does nothing, and getters then return their default.
     */
    public static void remove(String key, Context context) {
        sp(context).edit().remove(key).apply();
    }
}
