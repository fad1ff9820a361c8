/*
 * Success callback for a file backup task. onSuccess forwards to handleFileBackupDone, which shows
 * a success toast, has the activity re-run queryBackupFile and re-enables the backup item.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;

class BackupFileSuccessListener implements OnSuccessListener<Void> {
    final BackupClickListener2 owner;

    BackupFileSuccessListener(BackupClickListener2 backupClickListener2) {
        this.owner = backupClickListener2;
    }

    @Override
    public void onSuccess(Void voidR) {
        handleFileBackupDone(voidR);
    }

    public void handleFileBackupDone(Void voidR) {
        this.owner.backupActivity.showToast("備份檔案成功");
        this.owner.backupActivity.queryBackupFile();
        this.owner.backupActivity.backupItem.setEnabled(true);
    }
}
