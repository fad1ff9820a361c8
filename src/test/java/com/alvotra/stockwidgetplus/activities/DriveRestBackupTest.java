package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static com.alvotra.stockwidgetplus.utils.TestApp.waitFor;

import android.content.Context;

import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.TestApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import loopback.LoopbackServer;
import loopback.LoopbackServerRule;

/** The Drive REST screen, against the loopback Drive files endpoints. */
@RunWith(RobolectricTestRunner.class)
public class DriveRestBackupTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        GoogleSignIn.signInTestAccount(null);
        TestApp.restartDatabase();
    }

    /** Group 1 named "Tech", backed up from the REST screen, which is returned. */
    private StockBackupActivity backedUpScreen() throws Exception {
        StockDatabaseHelper.getInstance(context).createDefaultGroups(new int[] {1});
        StockDatabaseHelper.getInstance(context).renameGroup("Tech", 1);
        GoogleSignIn.signInTestAccount("tester@example.com");
        StockBackupActivity activity = Robolectric.setupActivity(StockBackupActivity.class);
        waitFor(() -> activity.isDriveReady);

        activity.backupItem.performClick();
        waitFor(() -> activity.driveFile != null);
        return activity;
    }

    @Test
    public void backupThenRestoreOverRest() throws Exception {
        StockBackupActivity activity = backedUpScreen();
        StockDatabaseHelper.getInstance(context).renameGroup("Changed", 1);
        activity.restoreItem.performClick();
        waitFor(() -> activity.progressView.getVisibility() != android.view.View.VISIBLE);
        TestApp.restartDatabase();
        assertEquals("Tech", StockDatabaseHelper.getInstance(context).getGroupName(1));
    }

    @Test
    public void failedRestoreKeepsTheDatabase() throws Exception {
        StockBackupActivity activity = backedUpScreen();
        StockDatabaseHelper.getInstance(context).renameGroup("Changed", 1);
        LoopbackServer.reset();
        activity.restoreItem.performClick();
        waitFor(() -> activity.restoreItem.isEnabled());
        assertEquals("回復檔案失敗", ShadowToast.getTextOfLatestToast());
        TestApp.restartDatabase();
        assertEquals("Changed", StockDatabaseHelper.getInstance(context).getGroupName(1));
    }
}
