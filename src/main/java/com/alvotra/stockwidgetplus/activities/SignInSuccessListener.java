/*
 * Handles a successful Google sign-in. It marks the activity as signed in, stores the account and
 * shows its e-mail in the account item in the primary color. It then builds a DriveHelper from a
 * Drive service created for that account under the app's display name, and afterwards calls
 * queryBackupFile. isDriveReady is not changed here.
 */
package com.alvotra.stockwidgetplus.activities;

import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.DriveHelper;

class SignInSuccessListener implements OnSuccessListener {
    final StockBackupActivity backupActivity;

    SignInSuccessListener(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        onSignInSuccess((GoogleSignInAccount) o);
    }

    public void onSignInSuccess(GoogleSignInAccount googleSignInAccount) {
        if (StockBackupActivity.DEBUG) Log.d("Robin", "Signed in as " + googleSignInAccount.getEmail());
        backupActivity.isSignedIn  = true;
        backupActivity.signedInAccount = googleSignInAccount;
        backupActivity.accountItem.setDescriptionColor(backupActivity.getResources().getColor(R.color.colorPrimary));
        backupActivity.accountItem.setDescription(googleSignInAccount.getEmail());
        // Every sign-in replaces driveHelper with a new one bound to the newly signed-in account,
        // and this is done before queryBackupFile is called.
        backupActivity.driveHelper = new DriveHelper(DriveHelper.createDriveService(backupActivity.getApplicationContext(), googleSignInAccount, "台灣股市小工具 +"));
        if (StockBackupActivity.DEBUG) Log.d("Robin", "handleSignInResult: " + backupActivity.driveHelper);
        backupActivity.queryBackupFile();
    }
}
