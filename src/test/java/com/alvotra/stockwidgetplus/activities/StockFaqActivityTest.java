package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.TestApp;
import com.android.vending.billing.InAppBillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import loopback.LoopbackServerRule;

@RunWith(RobolectricTestRunner.class)
public class StockFaqActivityTest {
    private static final String DEVICE = "9774d56d682e549c";

    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    private StockDatabaseHelper db;

    @Before
    public void setUp() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        db = TestApp.sixGroups();
    }

    @After
    public void tearDown() {
        InAppBillingService.testReset();
    }

    private static StockFaqActivity openFaq() {
        StockFaqActivity activity = Robolectric.buildActivity(StockFaqActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Ads show in the news list unless the user is premium. */
    private static boolean adsShown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockNewsListActivity.class)
                .putExtra("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/q/h?s=2330").putExtra("STOCK_TITLE", "台積電");
        StockNewsListActivity news = Robolectric.buildActivity(StockNewsListActivity.class, intent).setup().get();
        return news.findViewById(R.id.banner_container).getVisibility() == View.VISIBLE;
    }

    private void assertFree(StockFaqActivity activity) {
        assertFalse(activity.isProUser);
        assertEquals(View.VISIBLE, activity.upgradeButton.getVisibility());
        assertEquals(10, db.getStockListNumber(1));
        assertTrue(adsShown());
    }

    @Test
    public void menuOpensFaqThatListsQuestionsAndExpandsAnAnswer() {
        SwipeListViewExampleActivity main = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_faq);
        Intent started = shadowOf(main).getNextStartedActivity();
        StockFaqActivity activity = Robolectric.buildActivity(StockFaqActivity.class, started).setup().get();

        RecyclerView list = activity.findViewById(R.id.faq_list);
        View section = list.getChildAt(0);
        assertEquals("關於", ((TextView) section.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("此程式的目的", ((TextView) section.findViewById(R.id.textQuestion)).getText().toString());
        View answer = section.findViewById(R.id.textAnswer);
        assertEquals(View.GONE, answer.getVisibility());
        section.findViewById(R.id.layoutQuestion).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
    }

    @Test
    public void upgradeTapWithNothingBoughtLeavesUserFree() {
        StockFaqActivity activity = openFaq();
        activity.upgradeButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("購買失敗"));
        assertFree(activity);
    }

    @Test
    public void purchaseMarkedByTestMakesUserPremium() {
        InAppBillingService.testOwn("premium", DEVICE);
        StockFaqActivity activity = openFaq();
        assertTrue(activity.isProUser);
        assertEquals(DEVICE, db.getModifyTime(6));
        assertEquals(30, db.getStockListNumber(5));
        assertFalse(adsShown());
        StockFaqActivity reopened = openFaq();
        assertEquals(View.VISIBLE, reopened.proBadge.getVisibility());
        assertEquals(View.GONE, reopened.upgradeButton.getVisibility());
    }
}
