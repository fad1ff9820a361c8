package com.zentania.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences file: writes gather in one editor until commit(). */
class PrefStore {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    PrefStore(String name, Context context) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    void putString(String key, String value) {
        edit().putString(key, value);
    }

    void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    void putLong(String key, long value) {
        edit().putLong(key, value);
    }

    void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    void putFloat(String key, float value) {
        edit().putFloat(key, value);
    }

    boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean done = editor.commit();
        editor = null;
        return done;
    }
}
