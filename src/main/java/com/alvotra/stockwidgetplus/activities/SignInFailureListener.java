/*
 * Handles a failed Google sign-in. The error is logged only when DEBUG is set, and isSignedIn is
 * cleared so that BackupClickListener2 refuses to back up. A retry toast is shown, and the backup
 * and restore items are both disabled.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

class SignInFailureListener implements OnFailureListener {
    final StockBackupActivity activity;

    SignInFailureListener(StockBackupActivity stockBackupActivity) {
        this.activity = stockBackupActivity;
    }

    @Override
    public void onFailure(Exception exception) {
        if (StockBackupActivity.DEBUG) {
            Log.e("Orion", "Unable to sign in.", exception);
        }
        this.activity.isSignedIn = false;
        this.activity.showToast("登入失敗請重新嘗試");
        this.activity.backupItem.setEnabled(false);
        this.activity.restoreItem.setEnabled(false);
    }
}
