package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file: writes gather in one editor until commit(). publish* asks the
 * other Zentania apps (ZentaniaReceiver, trb4) to store the same value in their file of this name.
 */
class PrefStore {
    private final String name;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    PrefStore(String name, Context context) {
        this.name = name;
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

    float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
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

    void publishBoolean(Context context, String key, boolean value) {
        context.sendBroadcast(publishIntent(context, key, 4).putExtra("com.zentania.sdk.p38", value));
    }

    void publishInt(Context context, String key, int value) {
        context.sendBroadcast(publishIntent(context, key, 1).putExtra("com.zentania.sdk.p38", value));
    }

    private Intent publishIntent(Context context, String key, int valueType) {
        return new Intent("com.zentania.sdk.ZENTANIA_ACTION").putExtra("com.zentania.sdk.p28", "com.zentania.sdk.trb4")
                .putExtra("com.zentania.sdk.p40", name).putExtra("com.zentania.sdk.p37", key)
                .putExtra("com.zentania.sdk.p39", valueType).putExtra("com.zentania.sdk.p4", context.getPackageName());
    }
}
