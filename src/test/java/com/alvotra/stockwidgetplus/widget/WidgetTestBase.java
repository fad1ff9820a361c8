package com.alvotra.stockwidgetplus.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.StockProvider;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** Fresh app state for each widget test: the helpers and prefs the providers keep in statics. */
public abstract class WidgetTestBase {
    Application app;
    ShadowAppWidgetManager widgets;
    StockDatabaseHelper db;

    @Before
    public void resetWidgetState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        for (String name : new String[] {"dbHelper", "database"}) {
            Field f = StockProvider.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        StockWidgetProvider.prefs = null;
        StockWidgetProvider.dataStore = null;
        TransparentWidgetProvider.prefs = null;
        TransparentWidgetProvider.dataManager = null;
        db = StockDatabaseHelper.getInstance(app);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Runs the main looper one message at a time until the condition holds, waiting for what the
     * background tasks post; one message at a time, so a state that a later message changes is seen.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000; i++) {
            if (done.getAsBoolean()) return;
            looper.runOneTask();
            Thread.sleep(5);
        }
        throw new AssertionError("widget never reached the expected state");
    }
}
