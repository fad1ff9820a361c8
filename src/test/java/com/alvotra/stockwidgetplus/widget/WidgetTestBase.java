package com.alvotra.stockwidgetplus.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.TestApp;

import java.util.function.BooleanSupplier;

import loopback.LoopbackServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Fresh app state for each widget test (the providers keep helpers and prefs in statics). */
public abstract class WidgetTestBase {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();
    Application app;
    ShadowAppWidgetManager widgets;
    StockDatabaseHelper db;

    @Before
    public void resetWidgetState() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        TestApp.restartDatabase();
        StockWidgetProvider.prefs = null;
        StockWidgetProvider.dataStore = null;
        TransparentWidgetProvider.prefs = null;
        TransparentWidgetProvider.dataManager = null;
        db = StockDatabaseHelper.getInstance(app);
    }

    /** Group 1 holds the index, a listed and an OTC stock, as the add-stock dialog leaves them. */
    void groupOneWithTwoStocks() {
        db.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        db.insertStock("2330", "tse");
        db.insertStock("6488", "otc");
        db.setStockList(1, "TAIEX,2330,6488,");
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        return null;
    }

    View view(int id, int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    String text(View view) {
        return ((TextView) view).getText().toString();
    }

    int titleColor(int id, int titleId) {
        return ((GradientDrawable) view(id, titleId).getBackground()).getColor().getDefaultColor();
    }

    /** Picks a row of the dialog the last started activity shows, as a tap would. */
    void choose(int position) {
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(position), position, position);
    }

    /** The list rows as the launcher gets them: bind the widget's service, then reload its factory. */
    RemoteViewsService.RemoteViewsFactory rows(Class<? extends RemoteViewsService> service, int id) {
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(service)
                .onGetViewFactory(new Intent().setData(Uri.fromParts("content", String.valueOf(id), null)));
        factory.onDataSetChanged();
        return factory;
    }

    String rowText(RemoteViewsService.RemoteViewsFactory factory, int position, int viewId) {
        return text(factory.getViewAt(position).apply(app, null).findViewById(viewId));
    }

    /**
     * Runs the main looper one message at a time until the condition holds, waiting for what the
     * background tasks post; one at a time, so a state that a later message changes is seen.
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

    /** Runs the main looper until nothing is posted to it for half a second: the tasks are done. */
    static void settle() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0; quiet < 50; ) {
            quiet = looper.getNextScheduledTaskTime().isZero() ? quiet + 1 : 0;
            looper.runOneTask();
            Thread.sleep(10);
        }
    }
}
