package com.zentania.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The SDK's shared settings provider: one row, the page ("url") a Zentania app last reported.
 * The context filter reads it and watches CONTENT_URI for changes.
 */
public class ZentaniaSettings extends ContentProvider {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zentania.sdk.settings");
    private SharedPreferences store;

    @Override
    public boolean onCreate() {
        store = getContext().getSharedPreferences("zentania_settings", Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"url"});
        String url = store.getString("url", null);
        if (url != null) {
            cursor.addRow(new Object[]{url});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return CONTENT_URI;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        store.edit().putString("url", values.getAsString("url")).apply();
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        store.edit().remove("url").apply();
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return 1;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd.com.zentania.sdk.settings";
    }
}
