package com.alvotra.stockwidgetplus.floating;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import loopback.LoopbackServerRule;

@RunWith(RobolectricTestRunner.class)
public class FloatingStockTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MobileAds.testFill = false;
    }

    @Test
    public void savingTwoMarketsStartsTheTickerWithTheirQuotes() {
        MobileAds.testFill = true;
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<FloatingStockActivity> controller = Robolectric.buildActivity(FloatingStockActivity.class).setup();
        FloatingStockActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.morphButton.isEnabled());

        activity.findViewById(R.id.taiwan_checkbox).performClick();
        activity.findViewById(R.id.gold_checkbox).performClick();
        activity.morphButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FloatingStockService.class.getName(), started.getComponent().getClassName());

        FloatingStockService service = startService(started);
        View overlay = overlay();
        RecyclerView list = overlay.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("台灣加權", ((TextView) first.findViewById(R.id.stock_name)).getText().toString());
        assertEquals("17345.7", ((TextView) first.findViewById(R.id.stock_index)).getText().toString());
        assertEquals("135.6", ((TextView) first.findViewById(R.id.stock_index_sum)).getText().toString());
        assertEquals("0.79%", ((TextView) first.findViewById(R.id.stock_index_percent)).getText().toString());
    }

    @Test
    public void tapStepsToTheNextQuoteAndTheTrashStopsTheService() {
        app.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE).edit()
                .putString("floating_market_lists", "%5ETWII;GC=F").commit();
        Intent intent = new Intent(app, FloatingStockService.class).putExtra("cutout_safe_area", new Rect());
        FloatingStockService service = startService(intent);
        View overlay = overlay();

        ((ViewGroup) overlay).getChildAt(0).performClick();
        assertEquals(1, service.currentIndex);
        assertEquals("延遲10分", ((TextView) overlay.findViewById(R.id.market_status)).getText().toString());

        View trash = windowViews().get(windowViews().indexOf(overlay) + 1);
        WindowManager.LayoutParams trashAt = (WindowManager.LayoutParams) trash.getLayoutParams();
        drag(overlay, trashAt.x + trashAt.width / 2f, trashAt.y + trashAt.height / 2f);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anUnlockedDeviceSavesWithoutAnAd() {
        StockDatabaseHelper db = StockDatabaseHelper.getInstance(app);
        db.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f3c9d2b7e41");
        db.setModifyTime(6, "5a1e0f3c9d2b7e41");
        FloatingStockActivity activity = Robolectric.buildActivity(FloatingStockActivity.class).setup().get();
        assertTrue(activity.morphButton.isEnabled());

        activity.findViewById(R.id.vix_checkbox).performClick();
        activity.morphButton.performClick();

        assertEquals("%5EVIX", app.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE)
                .getString("floating_market_lists", ""));
    }

    @Test
    public void uncheckingAMarketShiftsTheRanksAfterIt() {
        FloatingStockActivity activity = Robolectric.buildActivity(FloatingStockActivity.class).setup().get();
        activity.findViewById(R.id.taiwan_checkbox).performClick();
        activity.findViewById(R.id.korean_checkbox).performClick();
        activity.findViewById(R.id.japan_checkbox).performClick();

        activity.findViewById(R.id.korean_checkbox).performClick();

        assertEquals("1", activity.taiwanText.getText().toString());
        assertEquals("2", activity.japanText.getText().toString());
        assertEquals("[%5ETWII, %5EN225]", activity.marketSymbols.toString());
    }

    /** Starts the service as Android would and waits for its first fetch from the chart server. */
    private FloatingStockService startService(Intent intent) {
        ServiceController<FloatingStockService> controller = Robolectric.buildService(FloatingStockService.class, intent);
        FloatingStockService service = controller.create().startCommand(0, 1).get();
        long deadline = System.currentTimeMillis() + 10000;
        while (service.adapter.getItemCount() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        View overlay = overlay();
        overlay.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        overlay.layout(0, 0, overlay.getMeasuredWidth(), overlay.getMeasuredHeight());
        return service;
    }

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private View overlay() {
        for (View view : windowViews()) {
            if (view.findViewById(R.id.recyclerView) != null) {
                return view;
            }
        }
        return null;
    }

    private static void drag(View view, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void emptyChartResultGivesNoQuote() {
        FloatingStockService service = Robolectric.buildService(FloatingStockService.class).get();
        assertNull(service.parseQuote("{\"chart\":{\"result\":[],\"error\":null}}"));
    }
}
