package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.TestApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        System.setProperty("gms.drive.dir", drive.getRoot().getPath());
        GoogleSignIn.signInTestAccount("tester@example.com");
        StockDatabaseHelper.getInstance(context).createDefaultGroups(new int[] {1, 2});
    }

    @After
    public void tearDown() {
        GoogleSignIn.signInTestAccount(null);
        TestApp.restartDatabase();
    }

    private NewStockBackupActivity open() {
        NewStockBackupActivity activity = Robolectric.setupActivity(NewStockBackupActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void click(android.view.View item) {
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void restoreBringsBackTheBackedUpGroup() {
        StockDatabaseHelper.getInstance(context).renameGroup("Tech", 1);
        NewStockBackupActivity activity = open();
        click(activity.backupItem);
        assertEquals(context.getString(R.string.text_backup_success), ShadowToast.getTextOfLatestToast());

        StockDatabaseHelper.getInstance(context).renameGroup("Changed", 1);
        click(activity.restoreItem);
        TestApp.restartDatabase();
        assertEquals("Tech", StockDatabaseHelper.getInstance(context).getGroupName(1));
    }

    @Test
    public void restoreWithoutBackupSaysNotFound() {
        click(open().restoreItem);
        assertEquals(context.getString(R.string.text_backup_file_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backupWhenSignedOutStartsSignIn() {
        GoogleSignIn.signInTestAccount(null);
        NewStockBackupActivity activity = open();
        click(activity.backupItem);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInHubActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(activity.requestBackup, started.requestCode);
    }

    @Test
    public void backupOfAnUnreadableDatabaseFailsOnceAndStoresNothing() {
        NewStockBackupActivity activity = open();
        TestApp.restartDatabase();
        context.deleteDatabase("stockwidget.db");
        int toasts = ShadowToast.shownToastCount();
        click(activity.backupItem);
        assertEquals(context.getString(R.string.text_backup_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        click(activity.restoreItem);
        assertEquals(context.getString(R.string.text_backup_file_not_found), ShadowToast.getTextOfLatestToast());
    }
}
