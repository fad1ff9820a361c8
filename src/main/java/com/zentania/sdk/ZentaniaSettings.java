package com.zentania.sdk;

import android.net.Uri;

/** The SDK's shared settings provider; the context filter watches CONTENT_URI for changes. */
public class ZentaniaSettings {
    public static final Uri CONTENT_URI = Uri.parse("content://com.zentania.sdk.settings");
}
