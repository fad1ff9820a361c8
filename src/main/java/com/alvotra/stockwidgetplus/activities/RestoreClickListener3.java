/*
 * Handles a tap on the restore control: when the Drive resource or app folder is missing, it
 * starts sign-in with the restore request, and otherwise it queries the restore files.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class RestoreClickListener3 implements View.OnClickListener {
    final NewStockBackupActivity activity;


    RestoreClickListener3(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onClick(View view) {
        if (activity.driveResource == null || activity.appFolder == null) {
            activity.startSignIn(activity.requestRestore);
        } else {
            activity.queryRestoreFiles();
        }
    }
}
