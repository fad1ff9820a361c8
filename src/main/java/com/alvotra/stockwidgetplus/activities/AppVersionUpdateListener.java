package com.alvotra.stockwidgetplus.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's store page so the user can update; the web page when no store app is there.
 */
class AppVersionUpdateListener implements DialogInterface.OnClickListener {
    final AppVersionCheckListener parent;

    AppVersionUpdateListener(AppVersionCheckListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String packageName = parent.activity.getPackageName();
        try {
            parent.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            parent.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
