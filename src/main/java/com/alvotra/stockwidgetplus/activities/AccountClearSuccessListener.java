/*
 * Runs when a task that clears the signed-in account succeeds. It drops the account and drive
 * resource held by the backup activity, then resets the account description and the backup info to
 * their empty texts.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.tasks.OnSuccessListener;
import com.alvotra.stockwidgetplus.R;

class AccountClearSuccessListener implements OnSuccessListener<Void> {
    final NewStockBackupActivity activity;

    AccountClearSuccessListener(NewStockBackupActivity host) {
        this.activity = host;
    }

    @Override
    public void onSuccess(Void unused) {
        onAccountCleared(unused);
    }

    public void onAccountCleared(Void unused) {
        activity.signedInAccount = null;
        // With driveResource null, BaseFolderCallback fails its check and calls startSignIn for
        // any later backup, restore or sign-in request.
        activity.driveResource = null;
        activity.accountItem.setDescription(activity.getString(R.string.account_text_empty));
        NewStockBackupActivity.showBackupInfo(activity, activity.getString(R.string.text_empty), activity.getString(R.string.text_empty));
    }

}
