package com.alvotra.stockwidgetplus.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.ChooseTransThemeDialog;
import com.alvotra.stockwidgetplus.dialogs.ChooseIntervalDialog_T;

import loopback.QuoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TransparentWidgetProviderTest extends WidgetTestBase {

    private String price(int id, int position) {
        return rowText(rows(TransparentWidgetService.class, id), position, R.id.item_stock_price);
    }

    private int createWidget() throws InterruptedException {
        groupOneWithTwoStocks();
        int id = widgets.createWidget(TransparentWidgetProvider.class, R.layout.trans_widget_layout);
        settle();
        return id;
    }

    @Test
    public void onUpdateFillsTheWidgetWithRealPrices() throws Exception {
        int id = createWidget();
        assertEquals("585.00", price(id, 0));
        assertEquals("441.50", price(id, 1));
        assertEquals(0x80C62828, titleColor(id, R.id.stock_widget_title));
    }

    @Test
    public void intervalDialogStoresTheIntervalAndTheProviderReschedules() throws Exception {
        int id = createWidget();
        view(id, R.id.widget_status_layout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChooseIntervalDialog_T.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(ChooseIntervalDialog_T.class, started).setup();
        choose(1); // 1 minute
        assertEquals(60000, prefs().getInt(id + "trans_widget_update_status", 0));
        idleUntil(() -> alarm("com.alvotra.stockwidgetpro.widget.REFRESH_T") != null
                && alarm("com.alvotra.stockwidgetpro.widget.REFRESH_T").getIntervalMs() == 60000);
    }

    @Test
    public void choosingTheDarkThemeDarkensTheTitle() throws Exception {
        int id = createWidget();
        Activity picker = Robolectric.buildActivity(ChooseTransThemeDialog.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
                .setup().get();
        choose(1);
        assertEquals(1, prefs().getInt(id + "_theme", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(id, shadowOf(picker).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        idleUntil(() -> titleColor(id, R.id.stock_widget_title) == 0x80121212);
    }

    @Test
    public void reconnectingRefreshesTheWidget() throws Exception {
        int id = createWidget();
        rows(TransparentWidgetService.class, id); // the bound list registers the network receiver
        QuoteServer.setPrice("2330", "590.0000");
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, connected));
        idleUntil(() -> price(id, 0).equals("590.00"));
    }
}
