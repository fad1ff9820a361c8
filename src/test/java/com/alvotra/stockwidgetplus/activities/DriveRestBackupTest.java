package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import loopback.LoopbackServerRule;

/** The Drive REST screen, against the loopback Drive files endpoints. */
@RunWith(RobolectricTestRunner.class)
public class DriveRestBackupTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        GoogleSignIn.signInTestAccount(null);
        restartProcess();
    }

    private void restartProcess() throws Exception {
        StockDatabaseHelper.getInstance(context).close();
        for (String name : new String[] {"dbHelper", "database"}) {
            Field field = Class.forName("com.alvotra.stockwidgetplus.utils.StockProvider").getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the Drive call on the helper's thread has answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void backupThenRestoreOverRest() throws Exception {
        StockDatabaseHelper.getInstance(context).createDefaultGroups(new int[] {1});
        StockDatabaseHelper.getInstance(context).renameGroup("Tech", 1);
        GoogleSignIn.signInTestAccount("tester@example.com");
        StockBackupActivity activity = Robolectric.setupActivity(StockBackupActivity.class);
        await(() -> activity.isDriveReady);

        activity.backupItem.performClick();
        await(() -> activity.driveFile != null);

        StockDatabaseHelper.getInstance(context).renameGroup("Changed", 1);
        activity.restoreItem.performClick();
        await(() -> activity.progressView.getVisibility() != android.view.View.VISIBLE);
        restartProcess();
        assertEquals("Tech", StockDatabaseHelper.getInstance(context).getGroupName(1));
    }
}
