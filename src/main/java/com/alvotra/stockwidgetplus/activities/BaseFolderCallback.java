/*
 * Runs once the app's base Drive folder has been obtained. It stores that folder on the backup
 * activity and continues the action this callback was created for. Backup goes to backupDatabase,
 * restore to queryRestoreFiles, and sign-in to queryBackupFiles. The action is compared to the
 * activity's request codes; a value matching none of them does nothing.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.tasks.OnSuccessListener;

class BaseFolderCallback implements OnSuccessListener<DriveFolder> {
    final NewStockBackupActivity activity;
    final int action;

    BaseFolderCallback(NewStockBackupActivity host, int action) {
        this.activity = host;
        this.action = action;
    }

    @Override
    public void onSuccess(DriveFolder driveFolder) {
        onBaseFolderReady(driveFolder);
    }

    public void onBaseFolderReady(DriveFolder baseFolder) {
        // Stored before the dispatch below, so backupDatabase, queryRestoreFiles and
        // queryBackupFiles can read activity.appFolder.
        activity.appFolder = baseFolder;
        if (NewStockBackupActivity.isDebug)
            Log.d("StockBackupActivity", "baseFolder = " + activity.appFolder.toString());
        // Run the requested action, or sign in first when no drive resource is available
        if (action == activity.requestBackup) {
            if (activity.driveResource != null && activity.appFolder != null) {
                activity.backupDatabase();
            } else {
                // The same request code is passed to startSignIn, so the action can be identified
                // again after sign-in.
                activity.startSignIn(activity.requestBackup);
            }
        } else if (action == activity.requestRestore) {
            if (activity.driveResource != null && activity.appFolder != null) {
                activity.queryRestoreFiles();
            } else {
                activity.startSignIn(activity.requestRestore);
            }
        } else if (action == activity.requestSignIn) {
            if (activity.driveResource != null && activity.appFolder != null) {
                activity.queryBackupFiles();
            } else {
                activity.startSignIn(activity.requestSignIn);
            }
        }
    }

}
