package com.alvotra.stockwidgetplus.widget;

import com.alvotra.stockwidgetplus.utils.StockInfo;
import android.content.Context;
import android.app.AlarmManager;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.ChooseThemeDialog;
import com.alvotra.stockwidgetplus.dialogs.ChooseIntervalDialog;
import com.alvotra.stockwidgetplus.dialogs.InterstitialDialog;

import loopback.QuoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class StockWidgetProviderTest extends WidgetTestBase {

    private static final String REFRESH = "com.alvotra.stockwidgetpro.widget.REFRESH";

    private String groupName(int id) {
        return text(view(id, R.id.widget_group_name));
    }

    private String price(int id, int position) {
        return rowText(rows(StockWidgetService.class, id), position, R.id.item_stock_price);
    }

    @Test
    public void onUpdateFillsTheHeaderAndRowsFromTheQuoteServer() throws Exception {
        groupOneWithTwoStocks();
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        settle();
        assertEquals("自選群組1", groupName(id));
        // the index is up 120.25 points (more than 50): red title, index drawn as a bitmap
        assertEquals(0xFFC62828, titleColor(id, R.id.stock_widget_title));
        assertNotNull(((ImageView) view(id, R.id.big_stock_info)).getDrawable());
        RemoteViewsService.RemoteViewsFactory rows = rows(StockWidgetService.class, id);
        assertEquals(2, rows.getCount());
        assertEquals("台積電", rowText(rows, 0, R.id.item_stock_name));
        assertEquals("585.00", rowText(rows, 0, R.id.item_stock_price));
        assertEquals("5.00", rowText(rows, 0, R.id.item_stock_sum));
        assertEquals("0.86%", rowText(rows, 0, R.id.item_stock_percent));
        assertEquals("-1.89%", rowText(rows, 1, R.id.item_stock_percent));
    }

    @Test
    public void refreshByHandFetchesNewPrices() throws Exception {
        groupOneWithTwoStocks();
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        settle();
        QuoteServer.setPrice("2330", "590.0000");
        view(id, R.id.widget_refresh).performClick();
        idleUntil(() -> price(id, 0).equals("590.00"));
    }

    @Test
    public void choosingTheDarkThemeDarkensTheTitle() throws Exception {
        groupOneWithTwoStocks();
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        settle();
        Robolectric.buildActivity(ChooseThemeDialog.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup();
        choose(1);
        idleUntil(() -> titleColor(id, R.id.stock_widget_title) == 0xFF121212);
    }

    @Test
    public void nextAndPreviousGroupChangeTheGroupShown() throws Exception {
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        settle();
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
        settle();
        view(id, R.id.widget_status_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseIntervalDialog.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ChooseIntervalDialog.class, started).setup();
        choose(4); // 5 minutes
        assertEquals(300000, prefs().getInt(id + "widget_update_status", 0));
        // the provider takes the dialog's CHANGE_WIDGET_STATUS broadcast and re-arms its alarm
        idleUntil(() -> alarm(REFRESH) != null
                && alarm(REFRESH).getIntervalMs() == 300000);
    }

    @Test
    public void adButtonAppearsOnAdRequestAndOpensInterstitialDialog() throws Exception {
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        settle();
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
        settle();
        assertNull(alarm("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION"));
        assertEquals(View.INVISIBLE, view(id, R.id.widget_ad).getVisibility());
    }

    @Test
    public void anAutoOffTickReArmsTheFortyMinuteWake() throws Exception {
        int id = widgets.createWidget(StockWidgetProvider.class, R.layout.stock_widget_layout);
        settle();
        // as StockInfoTask leaves it after 13:31 and at weekends; the wake alarm has just fired
        prefs().edit().putInt(id + "widget_update_status", -1).commit();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(REFRESH).operation);
        long now = System.currentTimeMillis();
        new StockWidgetProvider().onReceive(app, new Intent(REFRESH).setClass(app, StockWidgetProvider.class).putExtra("appWidgetId", id));
        assertNotNull(alarm(REFRESH));
        assertTrue(alarm(REFRESH).getTriggerAtMs() >= now + 39 * 60000);
    }

    @Test
    public void noTradeAndALoneZeroBidTakesTheAsk() {
        String json = "{\"msgArray\":[{\"ch\":\"2330.tw\",\"c\":\"2330\",\"ex\":\"tse\",\"n\":\"台積電\",\"y\":\"580.0000\",\"z\":\"-\","
                + "\"u\":\"638.0000\",\"w\":\"522.0000\",\"b\":\"0\",\"a\":\"585.0000_586.0000_\"}],\"queryTime\":{\"sysTime\":\"10:00:00\"}}";
        StockInfo info = new StockWidgetProvider().parseStockJson(json, app).get(0);
        assertEquals("585.00", info.currentDealPrice);
        assertEquals("+5.00", info.div);
    }
}
