package com.alvotra.stockwidgetplus.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.dialogs.ChooseIntervalDialog;
import com.alvotra.stockwidgetplus.dialogs.InterstitialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StockWidgetProviderTest extends WidgetTestBase {

    private View view(int id, int viewId) {
        return widgets.getViewFor(id).findViewById(viewId);
    }

    private String groupName(int id) {
        return ((TextView) view(id, R.id.widget_group_name)).getText().toString();
    }

    private ScheduledAlarm alarm(String action) {
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms())
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        return null;
    }

    /** The header task has run and the refresh alarm follows the interval it left (-1: the wake alarm). */
    private boolean settled(int id) {
        ScheduledAlarm refresh = alarm("com.alvotra.stockwidgetpro.widget.REFRESH");
        int interval = prefs().getInt(id + "widget_update_status", 0);
        return ((TextView) view(id, R.id.widget_update_time)).length() > 0 && refresh != null
                && refresh.getIntervalMs() == Math.max(interval, 0);
    }

    @Test
    public void nextAndPreviousGroupChangeTheGroupShown() throws Exception {
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        idleUntil(() -> groupName(id).equals("自選群組1"));
        view(id, R.id.next_group).performClick();
        idleUntil(() -> groupName(id).equals("自選群組2"));
        view(id, R.id.previous_group).performClick();
        idleUntil(() -> groupName(id).equals("自選群組1"));
        // before group 1 comes group 5
        view(id, R.id.previous_group).performClick();
        idleUntil(() -> groupName(id).equals("自選群組5"));
        assertEquals(5, prefs().getInt(String.valueOf(id), 0));
    }

    @Test
    public void intervalDialogStoresTheIntervalAndTheProviderReschedules() throws Exception {
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        idleUntil(() -> settled(id));
        view(id, R.id.widget_status_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseIntervalDialog.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ChooseIntervalDialog.class, started).setup();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(4), 4, 4); // 5 minutes
        assertEquals(300000, prefs().getInt(id + "widget_update_status", 0));
        // the provider takes the dialog's CHANGE_WIDGET_STATUS broadcast and re-arms its alarm
        idleUntil(() -> alarm("com.alvotra.stockwidgetpro.widget.REFRESH") != null
                && alarm("com.alvotra.stockwidgetpro.widget.REFRESH").getIntervalMs() == 300000);
    }

    @Test
    public void adButtonAppearsOnAdRequestAndOpensInterstitialDialog() throws Exception {
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        idleUntil(() -> groupName(id).equals("自選群組1"));
        assertEquals(View.INVISIBLE, view(id, R.id.widget_ad).getVisibility());
        alarms().fireAlarm(alarm("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION"));
        idleUntil(() -> view(id, R.id.widget_ad).getVisibility() == View.VISIBLE);
        view(id, R.id.widget_ad).performClick();
        idleUntil(() -> view(id, R.id.widget_ad).getVisibility() == View.INVISIBLE);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialDialog.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void premiumGetsNoAdRequest() throws Exception {
        db.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1d");
        db.setModifyTime(6, "3f2a9c1d");
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        idleUntil(() -> groupName(id).equals("自選群組1"));
        assertNull(alarm("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION"));
        assertEquals(View.INVISIBLE, view(id, R.id.widget_ad).getVisibility());
    }
}
