/*
 * Runs when a backup upload succeeds: it shows the backup-success toast, then calls
 * queryBackupFiles on the activity to look up the backup files again.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.alvotra.stockwidgetplus.R;

class BackupSuccessListener3 implements OnSuccessListener {
    final NewStockBackupActivity activity;


    BackupSuccessListener3(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void onSuccess(Object object) {
        NewStockBackupActivity.showToast(activity, activity.getString(R.string.text_backup_success));
        activity.queryBackupFiles();
    }
}
