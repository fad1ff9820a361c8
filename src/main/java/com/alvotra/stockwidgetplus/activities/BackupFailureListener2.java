/*
 * Failure callback for a backup task. It shows a fixed failure toast and re-enables the backup
 * item so the user can try again.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnFailureListener;

class BackupFailureListener2 implements OnFailureListener {
    final BackupClickListener2 owner;

    BackupFailureListener2(BackupClickListener2 backupClickListener2) {
        this.owner = backupClickListener2;
    }

    @Override
    public void onFailure(Exception exception) {
        this.owner.backupActivity.showToast("備份失敗");
        this.owner.backupActivity.backupItem.setEnabled(true);
    }
}
