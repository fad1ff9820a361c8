package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** For tests: the database as a new process finds it, and a wait for the app's background work. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * The provider keeps the helper and the open database in statics that outlive a test's app:
     * closes and forgets them, so the next open reads stockwidget.db afresh, as after a restart.
     * It first waits for the app's background tasks: one still running, such as an earlier test's
     * TAIEX fetch, writes through the old helper and would reopen the old database.
     */
    public static void restartDatabase() {
        awaitBackgroundTasks();
        if (StockProvider.dbHelper != null) {
            StockProvider.dbHelper.close();
        }
        StockProvider.dbHelper = null;
        StockProvider.database = null;
    }

    /**
     * Waits (up to 10 s) until no task runs on the app's background pool (AsyncTaskCompat), so a
     * task's result is posted in the test that started it, not in the next one.
     */
    public static void awaitBackgroundTasks() {
        ThreadPoolExecutor tasks = ReflectionHelpers.getStaticField(AsyncTaskCompat.class, "cachedThreadPool");
        for (int i = 0; i < 400 && tasks.getActiveCount() > 0; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A fresh stockwidget.db with the six groups the main screen makes at its first start. */
    public static StockDatabaseHelper sixGroups() {
        restartDatabase();
        StockDatabaseHelper db = StockDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        return db;
    }

    /** Runs the main looper until done holds, giving background tasks time to post; fails after 10 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
