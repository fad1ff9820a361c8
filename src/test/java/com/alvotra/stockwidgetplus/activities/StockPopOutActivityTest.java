package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.TestApp;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import loopback.LoopbackServerRule;
import loopback.QuoteServer;

@RunWith(RobolectricTestRunner.class)
public class StockPopOutActivityTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    // A click cancels the running tasks; one cancelled during a host lookup makes this JVM's
    // resolver answer "unknown host" for 10 s, so clicks wait until both tasks are done.
    private static boolean settled(StockPopOutActivity activity) {
        try {
            for (String name : new String[] {"listTask", "quoteTask"}) {
                Field field = StockPopOutActivity.class.getDeclaredField(name);
                field.setAccessible(true);
                if (((AsyncTask<?, ?, ?>) field.get(activity)).getStatus() != AsyncTask.Status.FINISHED) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showsTheGroupsQuotesAndSwitchesGroup() throws Exception {
        StockDatabaseHelper db = TestApp.sixGroups();
        db.setStockList(1, "TAIEX,2330,6488,");
        db.setStockList(2, "TAIEX,2317,");
        db.insertStock("2330", "tse");
        db.insertStock("6488", "otc");
        db.insertStock("2317", "tse");

        StockPopOutActivity activity = Robolectric.buildActivity(StockPopOutActivity.class).setup().get();
        waitFor(() -> settled(activity) && activity.adapter.getCount() == 2);
        assertEquals("自選群組1", activity.groupNameText.getText().toString());
        assertEquals("台積電", activity.adapter.getStock(0).stockName);
        assertEquals("441.50", activity.adapter.getStock(1).currentDealPrice);
        assertEquals("17620.50", activity.priceText.getText().toString());
        assertEquals("585.00", db.getStockData("2330")[1]);

        activity.findViewById(R.id.pop_next_group).performClick();
        waitFor(() -> settled(activity) && activity.adapter.getCount() == 1);
        assertEquals("自選群組2", activity.groupNameText.getText().toString());
        assertEquals("鴻海", activity.adapter.getStock(0).stockName);

        activity.listView.performItemClick(null, 0, 0);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(StockNewsListActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("https://tw.stock.yahoo.com/q/h?s=2317", news.getStringExtra("STOCK_NEWS_LINK"));
    }

    @Test
    public void timedRefreshRedrawsThePercentAndItsColour() throws Exception {
        StockDatabaseHelper db = TestApp.sixGroups();
        db.setStockList(1, "TAIEX,8299,");
        db.insertStock("8299", "otc");
        StockPopOutActivity activity = Robolectric.buildActivity(StockPopOutActivity.class).setup().get();
        waitFor(() -> settled(activity) && activity.adapter.getCount() == 1);
        View row = activity.adapter.getView(0, null, activity.listView);
        TextView percent = row.findViewById(R.id.stock_percent);
        assertEquals("1.56%", percent.getText().toString());

        QuoteServer.setPrice("8299", "505.0000");
        activity.sendBroadcast(new Intent("com.alvotra.stockwidgetpro.REFRESH_STOCK")); // what the alarm sends
        waitFor(() -> settled(activity) && activity.adapter.getStock(0).currentDealPrice.equals("505.00"));
        activity.adapter.getView(0, row, activity.listView);
        assertEquals("1.37%", percent.getText().toString());
        assertEquals(Color.parseColor("#009900"), percent.getCurrentTextColor());
    }

    @Test
    public void mainMenuOpensThePopOut() {
        SwipeListViewExampleActivity main = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_popout);
        assertEquals(StockPopOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
