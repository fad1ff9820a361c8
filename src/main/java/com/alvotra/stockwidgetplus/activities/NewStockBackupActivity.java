package com.alvotra.stockwidgetplus.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabHelper;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Backs up and restores stockwidget.db in the Drive app folder, with an account row (sign-in and
 * sign-out) and the premium purchase.
 */
public class NewStockBackupActivity extends BackupActivityBase {
    static boolean isDebug = false;

    NewStockBackupActivity activity;
    DriveFolder appFolder;
    DriveResourceClient driveResource;
    GoogleSignInAccount signedInAccount;
    final String backupFileName = "stock_backup";
    Metadata backupMetadata;
    StockDatabaseHelper settings;
    boolean isLoggedIn;
    boolean isConsumingPurchase;
    // Sign-in request codes; each names the action to run once the app folder is loaded.
    final int requestBackup = 1;
    final int requestRestore = 2;
    final int requestSignIn = 3;
    static final int REQUEST_PURCHASE = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        settings = StockDatabaseHelper.getInstance(this);
        accountItem.setOnClickListener(new DisconnectClickListener2(this));
        backupItem.setOnClickListener(new BackupClickListener5(this));
        restoreItem.setOnClickListener(new RestoreClickListener3(this));
        purchaseItem.setOnClickListener(new NewBackupPurchaseClickListener(this));

        consumeListener = new ConsumeFinishedHandler(this);
        iabHelper = new IabHelper(this, new InventoryQueryListener3(this));
        iabHelper.startSetup(new SetupFinishedHandler(this));

        // A remembered account loads its folder and shows the backup found there.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            connectDrive(account, requestSignIn);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == requestBackup || requestCode == requestRestore || requestCode == requestSignIn) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this, account -> connectDrive(account, requestCode));
        }
    }

    private void connectDrive(GoogleSignInAccount account, int action) {
        signedInAccount = account;
        accountItem.setDescription(account.getEmail());
        driveResource = Drive.getDriveResourceClient(getApplicationContext(), account);
        driveResource.getAppFolder()
                .addOnSuccessListener(this, new BaseFolderCallback(this, action))
                .addOnFailureListener(this, new DriveFolderFailureListener(this));
    }

    @Override
    GoogleSignInClient signInClient() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(Drive.SCOPE_APPFOLDER).build();
        return GoogleSignIn.getClient(this, options);
    }

    void signOut() {
        signInClient().signOut().addOnSuccessListener(this, new AccountClearSuccessListener(this));
    }

    /**
     * Deletes the backup found last (if any), then writes the database as a new backup.
     */
    void backupDatabase() {
        Task<DriveFolder> folderTask = driveResource.getAppFolder();
        Task<DriveContents> contentsTask = driveResource.createContents();
        if (backupMetadata == null) {
            wait(folderTask, contentsTask);
            return;
        }
        driveResource.delete(backupMetadata.getDriveId().asDriveFile())
                .addOnSuccessListener(this, new DeleteCloudSuccessListener(this, folderTask, contentsTask))
                .addOnFailureListener(this, new DeleteCloudFailureListener(this, folderTask, contentsTask));
    }

    void wait(Task folderTask, Task contentsTask) {
        Tasks.whenAll(folderTask, contentsTask)
                .continueWithTask(new CreateBackupContinuation2(this, folderTask, contentsTask))
                .addOnSuccessListener(this, new BackupSuccessListener3(this))
                .addOnFailureListener(this, new BackupFailureListener5(this));
    }

    private Query backupQuery() {
        return new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, backupFileName)).build();
    }

    void queryBackupFiles() {
        driveResource.queryChildren(appFolder, backupQuery())
                .addOnSuccessListener(this, new BackupMetadataListener(this))
                .addOnFailureListener(this, new DriveFolderFailureListener(this));
    }

    void queryRestoreFiles() {
        driveResource.queryChildren(appFolder, backupQuery())
                .addOnSuccessListener(this, new RestoreMetadataListener(this))
                .addOnFailureListener(this, new RestoreFailureListener3(this));
    }

    /**
     * Overwrites the local database with the backup; on success the app restarts.
     */
    static void restoreDatabase(NewStockBackupActivity act, DriveFile file) {
        act.driveResource.openFile(file, DriveFile.MODE_READ_ONLY)
                .continueWithTask(new DownloadContinuation(act))
                .addOnSuccessListener(act, new VoidSuccessListener(act))
                .addOnFailureListener(act, new RestoreFailureListener3(act));
    }

    void startPurchase() {
        iabHelper.launchPurchaseFlow(this, "premium", REQUEST_PURCHASE, new PurchaseFinishedHandler(this), StockBackupActivity.payload(this));
    }

    boolean verifyPurchase(Purchase purchase) {
        return StockBackupActivity.checkPayload(this, purchase);
    }

    void applySignedInStyle() {
        purchaseItem.setVisibility(View.GONE);
    }

    void applySignedOutStyle() {
        purchaseItem.setVisibility(View.VISIBLE);
    }

    static void showToast(Activity act, String message) {
        Toast.makeText(act, message, Toast.LENGTH_LONG).show();
    }

    static void showBackupInfo(NewStockBackupActivity act, String time, String size) {
        act.backupItem.setDescription(time);
        act.restoreItem.setDescription(size);
    }

    void showRestoreSuccessDialog() {
        new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setMessage(R.string.text_restore_success)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                .show();
    }

    void scheduleRestart() {
        StockBackupActivity.relaunch(this);
        new Handler(Looper.getMainLooper()).postDelayed(new ContextRunnable(this), 300);
    }
}
