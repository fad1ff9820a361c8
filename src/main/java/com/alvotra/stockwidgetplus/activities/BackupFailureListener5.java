/*
 * Handles a failed backup task. It prints the stack trace, logs the message only when isDebug is
 * set, and shows the backup-failed toast on the host activity.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.alvotra.stockwidgetplus.R;

class BackupFailureListener5 implements OnFailureListener {
    final NewStockBackupActivity activity;

    BackupFailureListener5(NewStockBackupActivity host) {
        this.activity = host;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        if (NewStockBackupActivity.isDebug)
            Log.d("StockBackupActivity", "Backup db failed:" + e.getLocalizedMessage());
        NewStockBackupActivity.showToast(activity, activity.getString(R.string.text_backup_failed));
    }

}
