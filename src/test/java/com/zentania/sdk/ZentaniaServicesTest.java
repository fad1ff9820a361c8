package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import loopback.CollectServer;
import loopback.LoopbackServerRule;

@RunWith(RobolectricTestRunner.class)
public class ZentaniaServicesTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK's singletons outlive a test's application: start each test with none. */
    @Before
    public void freshSingletons() throws Exception {
        for (Class<?> type : new Class<?>[] {MiniAppManager.class, EventDispatcher.class, AnalyticsTracker.class,
                CrashReportSender.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private void bringToFront(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void bootRestoresAPersistentMiniAppThatTheContextServiceShowsAndHidesByForegroundApp() throws Exception {
        ZentaniaPersistentMiniApp miniApp = new ZentaniaPersistentMiniApp(app, ZentaniaActivitiesTest.PlainActivity.class);
        miniApp.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ZentaniaApplicationFilterList readers = new ZentaniaApplicationFilterList.WhiteList();
        readers.addFilter("com.example.reader");
        miniApp.setFilterList(readers);
        long id = MiniAppManager.getInstance(app).addMiniApp(miniApp);
        shadowOf(app).clearStartedServices();

        freshSingletons();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        MiniAppHolder holder = MiniAppManager.getInstance(app).miniApps.get(id);
        assertFalse(holder.closed);

        Intent command;
        do {
            command = shadowOf(app).getNextStartedService();
        } while (!command.getComponent().getClassName().equals(ZentaniaContextService.class.getName()));
        assertEquals(601, command.getIntExtra("com.zentania.sdk.p42", 0));
        Robolectric.buildService(ZentaniaContextService.class, command).create().startCommand(0, 1);

        bringToFront("com.example.reader");
        assertTrue(holder.closed);
        assertEquals("com.example.reader", holder.miniApp.contentIntent.getStringExtra("com.zentania.sdk.contextPackage"));

        bringToFront("com.example.game");
        assertFalse(holder.closed);
    }

    @Test
    public void crashSendsTheQueuedEventAndAFatalExceptionToCollect() throws Exception {
        AnalyticsTracker.getInstance(app).sendEvent("Developer", "Remove MiniApp", "3");
        assertTrue(CollectServer.hits().isEmpty());

        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        try {
            ErrorReporter.install(app, true);
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("mini app failed");
            });
            crashing.start();
            crashing.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(platform);
        }
        assertEquals(1, passedOn.size());
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "zentania_crash.txt").toPath()), "UTF-8")
                .contains("mini app failed"));

        List<Map<String, String>> hits = CollectServer.hits();
        assertEquals(2, hits.size());
        assertEquals("event", hits.get(0).get("t"));
        assertEquals("Developer", hits.get(0).get("ec"));
        assertEquals("3", hits.get(0).get("el"));
        assertEquals("exception", hits.get(1).get("t"));
        assertEquals("true", hits.get(1).get("exf"));
        assertEquals(hits.get(0).get("cid"), hits.get(1).get("cid"));
    }
}
