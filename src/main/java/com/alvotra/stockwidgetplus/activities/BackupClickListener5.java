/*
 * Handles a tap on the backup control: when either the Drive resource or the app folder is
 * missing, it starts sign-in with the backup request, and otherwise it backs up the database.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class BackupClickListener5 implements View.OnClickListener {
    final NewStockBackupActivity activity;


    BackupClickListener5(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onClick(View view) {
        if (activity.driveResource == null || activity.appFolder == null) {
            activity.startSignIn(activity.requestBackup);
        } else {
            activity.backupDatabase();
        }
    }
}
