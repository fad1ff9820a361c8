/*
 * Success callback for a backup task. onSuccess forwards to handleBackupDone, which shows a
 * success toast, calls queryBackupFile on the activity and re-enables the backup item for another
 * run.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;

class BackupSuccessListener implements OnSuccessListener<Void> {
    final BackupClickListener2 owner;

    BackupSuccessListener(BackupClickListener2 backupClickListener2) {
        this.owner = backupClickListener2;
    }

    @Override
    public void onSuccess(Void voidR) {
        handleBackupDone(voidR);
    }

    public void handleBackupDone(Void voidR) {
        this.owner.backupActivity.showToast("備份成功");
        this.owner.backupActivity.queryBackupFile();
        this.owner.backupActivity.backupItem.setEnabled(true);
    }
}
