/*
 * Opens the system screen where the user can let this package draw over other apps; the outcome
 * returns to the activity under REQUEST_OVERLAY_PERMISSION.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;
import android.net.Uri;

class OverlayPermissionRunnable implements Runnable {
    final SwipeListViewExampleActivity activity;

    OverlayPermissionRunnable(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                Uri.parse("package:" + activity.getPackageName())),
        SwipeListViewExampleActivity.REQUEST_OVERLAY_PERMISSION);
    }
}
