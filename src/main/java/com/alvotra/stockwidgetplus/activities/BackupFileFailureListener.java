/*
 * Failure callback for a file backup task. It prints the stack trace, shows either the exception's
 * own message or fixed fallback text as a toast, and then re-enables the backup item.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnFailureListener;

class BackupFileFailureListener implements OnFailureListener {
    final BackupClickListener2 owner;

    BackupFileFailureListener(BackupClickListener2 backupClickListener2) {
        this.owner = backupClickListener2;
    }

    @Override
    public void onFailure(Exception exception) {
        exception.printStackTrace();
        // A null or empty message falls back to the fixed text, so the toast is never blank.
        if (exception.getMessage() == null || exception.getMessage().equals("")) {
            this.owner.backupActivity.showToast("備份檔案失敗");
        } else {
            this.owner.backupActivity.showToast(exception.getMessage());
        }
        this.owner.backupActivity.backupItem.setEnabled(true);
    }
}
