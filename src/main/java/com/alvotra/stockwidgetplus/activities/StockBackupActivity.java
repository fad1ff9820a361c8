package com.alvotra.stockwidgetplus.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.IabHelper;
import com.alvotra.stockwidgetplus.iab.Purchase;
import com.alvotra.stockwidgetplus.utils.DriveHelper;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.tasks.Task;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;

import java.util.List;

/**
 * Backs up and restores stockwidget.db as one file in the Drive app-data space (Drive REST v3
 * through DriveHelper), with an account row and the premium purchase.
 */
public class StockBackupActivity extends BackupActivityBase {
    static boolean DEBUG = false;
    static final String BACKUP_FILE_NAME = "stock_backup";
    static final int REQUEST_PURCHASE = 10001;

    StockBackupActivity activity;
    View progressView;
    boolean isSignedIn;
    boolean isDriveReady;
    File driveFile;
    DriveHelper driveHelper;
    DriveResourceClient driveResourceClient;
    GoogleSignInAccount signedInAccount;
    final int REQUEST_SIGN_IN = 1;
    boolean isProUser;
    boolean isConsuming;
    StockDatabaseHelper preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        preferences = StockDatabaseHelper.getInstance(this);
        progressView = findViewById(R.id.progressView);
        accountItem.setOnClickListener(new DisconnectClickListener(this));
        backupItem.setOnClickListener(new BackupClickListener2(this));
        restoreItem.setOnClickListener(new RestoreClickListener(this));
        purchaseItem.setOnClickListener(new BackupPurchaseClickListener(this));

        consumeListener = new PremiumConsumeListener(this);
        iabHelper = new IabHelper(this, new InventoryQueryListener(this));
        iabHelper.startSetup(new BillingSetupListener(this));

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            new SignInSuccessListener(this).onSignInSuccess(account);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SIGN_IN && resultCode == Activity.RESULT_OK) {
            GoogleSignIn.getSignedInAccountFromIntent(data)
                    .addOnSuccessListener(this, new SignInSuccessListener(this))
                    .addOnFailureListener(this, new SignInFailureListener(this));
        }
    }

    @Override
    GoogleSignInClient signInClient() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().requestScopes(new Scope(DriveScopes.DRIVE_APPDATA)).build();
        return GoogleSignIn.getClient(this, options);
    }

    void signOutGoogle() {
        signInClient().signOut().addOnSuccessListener(this, new SignOutSuccessListener(this));
    }

    void queryBackupFile() {
        driveHelper.listAppDataFilesAsync()
                .addOnSuccessListener(this, new FileListSuccessListener(this))
                .addOnFailureListener(this, new FileListFailureListener(this));
    }

    Task<Void> uploadBackupAsync() {
        return driveHelper.uploadBackupAsync(BACKUP_FILE_NAME, databaseFile);
    }

    Task<Void> updateBackupAsync() {
        return driveHelper.updateBackupAsync(driveFile.getId(), databaseFile);
    }

    Task<Void> downloadBackupAsync() {
        return driveHelper.downloadBackupAsync(driveFile.getId(), databaseFile);
    }

    void showBackupInfo(String time, String size) {
        backupItem.setDescription(time);
        restoreItem.setDescription(size);
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    void showRestoreSuccessDialog() {
        new AlertDialog.Builder(this, R.style.MyAppCompatDialogTheme)
                .setMessage(R.string.text_restore_success)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogConfirmListener(this))
                .show();
    }

    void restartApp() {
        relaunch(this);
        new Handler(Looper.getMainLooper()).postDelayed(new ContextTaskRunnable(this), 300);
    }

    /**
     * Schedules the app's launcher screen half a second ahead and closes this task; the process
     * is killed next, so the restored database is opened afresh.
     */
    static void relaunch(Activity act) {
        Intent launch = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
        if (launch != null) {
            PendingIntent pending = PendingIntent.getActivity(act, 0, launch,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, System.currentTimeMillis() + 500, pending);
        }
        act.finishAffinity();
    }

    static void killAppProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.uid == Process.myUid() && info.pid != Process.myPid()) {
                    Process.killProcess(info.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Drive's RFC 3339 time as local "yyyy/MM/dd HH:mm".
     */
    static String formatDateTime(String rfc3339) {
        return DateFormat.format("yyyy/MM/dd HH:mm", DateTime.parseRfc3339(rfc3339).getValue()).toString();
    }

    void launchPurchase() {
        iabHelper.launchPurchaseFlow(this, "premium", REQUEST_PURCHASE, new PremiumPurchaseListener(this), payload(this));
    }

    boolean isPurchaseValid(Purchase purchase) {
        return checkPayload(this, purchase);
    }

    /**
     * The payload sent with a purchase: this device's ANDROID_ID; a purchase is valid only when it
     * carries it back.
     */
    static String payload(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static boolean checkPayload(Context context, Purchase purchase) {
        return payload(context).equals(purchase.getDeveloperPayload());
    }

    void enableProUi() {
        purchaseItem.setVisibility(View.GONE);
    }

    void disableProUi() {
        purchaseItem.setVisibility(View.VISIBLE);
    }
}
