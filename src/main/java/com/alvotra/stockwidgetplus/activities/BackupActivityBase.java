package com.alvotra.stockwidgetplus.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.iab.ConsumeFinishedListener;
import com.alvotra.stockwidgetplus.iab.IabHelper;
import com.alvotra.stockwidgetplus.utils.PreferenceItem;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.io.File;

/**
 * What the two backup screens share: the rows of activity_backup_setting, the database file they
 * back up, and the billing helper, disposed with the screen.
 */
abstract class BackupActivityBase extends AppCompatActivity {
    PreferenceItem accountItem;
    PreferenceItem backupItem;
    PreferenceItem restoreItem;
    PreferenceItem purchaseItem;
    File databaseFile;
    IabHelper iabHelper;
    ConsumeFinishedListener consumeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_setting);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.backup_title);
        }
        databaseFile = getDatabasePath("stockwidget.db");
        accountItem = findViewById(R.id.accountItem);
        backupItem = findViewById(R.id.backupItem);
        restoreItem = findViewById(R.id.restoreItem);
        purchaseItem = findViewById(R.id.purchaseItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /** The sign-in client asking for this screen's drive scope. */
    abstract GoogleSignInClient signInClient();

    void startSignIn(int requestCode) {
        startActivityForResult(signInClient().getSignInIntent(), requestCode);
    }
}
