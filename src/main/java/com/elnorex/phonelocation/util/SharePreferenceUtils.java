package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

/**
 * Key-value settings in one SharedPreferences file ("config"). get returns a value of the
 * default's type.
 */
public class SharePreferenceUtils {
    private static final String FILE_NAME = "config";

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        // Any other type, or null, is not written, and an empty edit is applied.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            // Reading a key that was stored with another type throws ClassCastException.
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A default of any other type, or a null default, gives null even when the key exists.
        return null;
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
