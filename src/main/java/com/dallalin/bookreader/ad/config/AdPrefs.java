/*
 * Gives static, typed access to one private SharedPreferences file named ad_prefs, opened through
 * the application context in CommonUtil, so CommonUtil.init must run first. Each get returns the
 * default when the key is absent. Each put saves with apply, which updates memory at once and
 * writes the file in the background. getLong, putLong and getBoolean only forward to the matching
 * overloads.
 */
package com.dallalin.bookreader.ad.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallalin.bookreader.base.CommonUtil;

/**
 * The ad counters and the local copies of the remote config, kept in their own SharedPreferences
 * file. Each key keeps one type: read it with the overload it was written with.
 */
public final class AdPrefs {

    private static final String PREFS = "ad_prefs";

    private AdPrefs() {
    }

    private static SharedPreferences preferences() {
        return CommonUtil.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static long get(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    /**
     * The default's type picks the overload: get(key, 0) reads an int, while get(key, 0L) reads a
     * long.
     */
    public static int get(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return preferences().getBoolean(key, defValue);
    }

    public static String get(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void put(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return get(key, defValue);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }
}
