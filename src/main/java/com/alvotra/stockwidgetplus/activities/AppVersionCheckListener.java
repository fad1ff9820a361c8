/*
 * Handles the end of a Remote Config fetch by comparing the installed version code with the remote
 * "abandon_version" value. When the install is at or below that value, it shows a cancelable
 * update dialog. The dialog's positive button gets AppVersionUpdateListener and its negative
 * button gets AppVersionCancelListener; both are built with this listener as their parent.
 */
package com.alvotra.stockwidgetplus.activities;

import android.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alvotra.stockwidgetplus.R;

class AppVersionCheckListener implements OnCompleteListener<Void> {

    final SwipeListViewExampleActivity activity;
    final FirebaseRemoteConfig remoteConfig;
    final int versionCode;

    AppVersionCheckListener(SwipeListViewExampleActivity activity, FirebaseRemoteConfig remoteConfig, int versionCode) {
        this.activity = activity;
        this.remoteConfig = remoteConfig;
        this.versionCode = versionCode;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Boolean blocked = false;
        // Stays 0 when the fetch fails, so the check below then only fires for a versionCode of 0
        // or less.
        long version = 0;

        if (task.isSuccessful()) {
            // Apply fetched values so we can get corresponding values.
            remoteConfig.activate();
            version = remoteConfig.getLong("abandon_version");
        }

        // Example: abandon_version 15 with versionCode 15 shows the dialog, and versionCode 16
        // does not. The cast keeps only the low 32 bits of the long.
        if (versionCode <= (int) version) {
            new AlertDialog.Builder(activity, R.style.MyAppCompatDialogTheme)
                    .setTitle("軟體更新")
                    .setCancelable(true)
                    .setIcon(R.mipmap.stock_ic_launcher)
                    .setMessage("\n目前版本已即將取消服務\n請至Google Play更新至最新版本\n")
                    .setPositiveButton("前往更新", new AppVersionUpdateListener(this))
                    .setNegativeButton("取消",  new AppVersionCancelListener(this))
                    .create()
                    .show();
        }
    }

}
