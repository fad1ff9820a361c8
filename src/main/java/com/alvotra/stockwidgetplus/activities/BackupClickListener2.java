/*
 * Handles the backup button. When the user is signed in and the Drive file listing has finished,
 * it disables the backup item, shows the progress view and starts an asynchronous Drive write. It
 * updates the backup when a file was already found and uploads a new one otherwise. If either
 * condition fails, it only shows an error toast.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

import com.google.android.gms.tasks.Task;

class BackupClickListener2 implements View.OnClickListener {
    final StockBackupActivity backupActivity;

    BackupClickListener2(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // FileListSuccessListener sets isDriveReady in the same call that assigns driveFile for a
        // non-empty listing, so requiring it keeps the update/upload choice below from acting on a
        // listing that has not finished.
        if (backupActivity.isSignedIn && backupActivity.isDriveReady) {
            // Disabled before the task starts so that a second tap cannot launch another write
            // while this one is running.
            backupActivity.backupItem.setEnabled(false);
            backupActivity.progressView.setVisibility(View.VISIBLE);

            if (backupActivity.driveFile != null) { // Update
                Task updateTask = backupActivity.updateBackupAsync();
                updateTask
                        .addOnSuccessListener(new BackupSuccessListener(this))
                        .addOnFailureListener(new BackupFailureListener2(this))
                        .addOnCompleteListener(new BackupDoneHider(this));
            } else { // Upload
                Task uploadTask = backupActivity.uploadBackupAsync();
                uploadTask
                        .addOnSuccessListener(new BackupFileSuccessListener(this))
                        .addOnFailureListener(new BackupFileFailureListener(this))
                        .addOnCompleteListener(new BackupCompleteListener(this));
            }
        } else {
            backupActivity.showToast("取得備份資料失敗，請嘗試重新登入後取得");
        }
    }
}
