/*
 * Restore button handler. When the user is signed in and isDriveReady is true, it disables the
 * restore item, shows progress and downloads the backup asynchronously, attaching success, failure
 * and completion listeners to the task.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class RestoreClickListener implements View.OnClickListener {
    final StockBackupActivity activity;

    RestoreClickListener(StockBackupActivity stockBackupActivity) {
        this.activity = stockBackupActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.isSignedIn && this.activity.isDriveReady) {
            this.activity.restoreItem.setEnabled(false);
            this.activity.progressView.setVisibility(View.VISIBLE);
            // With a null driveFile no download starts: a toast asks the user to back up first and
            // the item is re-enabled.
            if (this.activity.driveFile != null) {
                this.activity.downloadBackupAsync().addOnSuccessListener(new RestoreSuccessListener(this)).addOnFailureListener(new RestoreFailureListener(this)).addOnCompleteListener(new RestoreCompleteListener(this));
            } else {
                this.activity.showToast("請先備份檔案");
                this.activity.restoreItem.setEnabled(true);
            }
        } else {
            // When not signed in or not ready, only a toast is shown and the restore item stays
            // enabled.
            this.activity.showToast("取得備份資料失敗，請嘗試重新登入後取得");
        }
    }
}
