/*
 * After sign-out succeeds, it drops the stored account and driveResourceClient and returns the
 * screen to its signed-out look: an empty account description, empty backup info, and the backup
 * and restore items disabled.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.alvotra.stockwidgetplus.R;

class SignOutSuccessListener implements OnSuccessListener {
    final StockBackupActivity backupActivity;

    SignOutSuccessListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        onSignOutSuccess((Void) o);
    }

    public void onSignOutSuccess(Void aVoid) {
        backupActivity.signedInAccount = null;
        backupActivity.driveResourceClient = null;
        backupActivity.accountItem.setDescription(backupActivity.getString(R.string.account_text_empty));
        backupActivity.showBackupInfo(backupActivity.getString(R.string.text_empty), backupActivity.getString(R.string.text_empty));
        // Disabling both items stops backup and restore from being tapped while no account is
        // stored.
        backupActivity.backupItem.setEnabled(false);
        backupActivity.restoreItem.setEnabled(false);
    }
}
