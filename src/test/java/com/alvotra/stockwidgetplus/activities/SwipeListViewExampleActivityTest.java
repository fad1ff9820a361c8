package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.utils.StockInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.alvotra.stockwidgetplus.utils.TestApp.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.dialogs.FloatLabel;
import com.alvotra.stockwidgetplus.dialogs.StockSearchDialog;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.TestApp;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import loopback.LoopbackServerRule;

@RunWith(RobolectricTestRunner.class)
public class SwipeListViewExampleActivityTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    private StockDatabaseHelper db;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        db = TestApp.sixGroups();
        db.setStockList(1, "TAIEX,2330,");
        db.insertStock("2330", "tse");
        db.setStockList(2, "TAIEX,6488,");
        db.insertStock("6488", "otc");
    }

    private static String row(SwipeListViewExampleActivity activity, int position) {
        ListView list = activity.stockListView;
        android.view.View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.stock_name)).getText() + " "
                + ((TextView) view.findViewById(R.id.stock_price)).getText();
    }

    @Test
    public void showsGroupQuotesAndSwitchesGroup() throws Exception {
        SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        waitFor(() -> activity.stockList.size() == 1 && activity.stockList.get(0).currentDealPrice.equals("585.00"));
        assertEquals("台積電 585.00", row(activity, 0));
        waitFor(() -> activity.indexPriceText.getText().toString().equals("17620.50"));

        activity.groupNameView.performClick(); // first time: the hint
        activity.groupNameView.performClick();
        ListView titles = activity.popupMenu.getContentView().findViewById(R.id.title_list);
        titles.performItemClick(null, 1, 1);
        waitFor(() -> activity.stockList.size() == 1 && activity.stockList.get(0).currentDealPrice.equals("441.50"));
        assertEquals(2, activity.currentGroup);
        assertEquals("自選群組2", activity.groupNameView.getText().toString());
    }

    @Test
    public void plainStartShowsNoUpdatePrompt() {
        Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private AlertDialog searchFor(SwipeListViewExampleActivity activity, String code) throws Exception {
        activity.findViewById(R.id.add_stock_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) StockSearchDialog.instance.getDialog();
        ((FloatLabel) dialog.findViewById(R.id.search_stock)).getEditText().setText(code);
        waitFor(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        return dialog;
    }

    @Test
    public void addsStockThroughSearchAndRefusesDuplicate() throws Exception {
        SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        AlertDialog dialog = searchFor(activity, "2317");
        assertEquals("鴻海", ((TextView) dialog.findViewById(R.id.stock_result)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.stockList.size() == 2 && activity.stockList.get(1).currentDealPrice.equals("103.00"));
        assertEquals("TAIEX,2330,2317,", db.getStockList(1));

        searchFor(activity, "2317").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("群組中已有此檔股票，請重新輸入", ShadowToast.getTextOfLatestToast());
        assertEquals("TAIEX,2330,2317,", db.getStockList(1));
    }

    @Test
    public void addsStockTypedByItsName() throws Exception {
        SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        searchFor(activity, "元大台灣50").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.stockList.size() == 2 && activity.stockList.get(1).currentDealPrice.equals("133.10"));
        assertEquals("TAIEX,2330,0050,", db.getStockList(1));
        assertEquals("0050", activity.stockList.get(1).stockNumber);
        assertEquals("元大台灣50 133.10", row(activity, 1));
    }

    @Test
    public void rewardGrantsOneSlot() throws Exception {
        db.setStockListNumber(1, 1);
        MobileAds.testFill = true;
        try {
            SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
            waitFor(() -> activity.rewardedAd != null && activity.stockList.size() == 1);
            activity.findViewById(R.id.add_stock_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog offer = (AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> StockSearchDialog.instance.getDialog() != null && StockSearchDialog.instance.getDialog().isShowing());
            assertEquals(2, db.getStockListNumber(1));
            assertEquals(2, activity.stockLimit);
        } finally {
            MobileAds.testFill = false;
        }
    }

    @Test
    public void menuStartsTheScreensNothingElseStarts() {
        SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        int[] items = {R.id.menu_manage, R.id.menu_sort, R.id.menu_backup, R.id.menu_backup_drive, R.id.menu_settings, R.id.menu_faq};
        Class<?>[] screens = {StockListManageActivity.class, StockListSortActivity.class, StockBackupActivity.class,
                NewStockBackupActivity.class, SettingsActivity.class, StockFaqActivity.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            android.content.Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void cancelledPurchaseChangesNothingAndSaysNothing() {
        com.android.vending.billing.InAppBillingService.testStoreOpens = true;
        try {
            SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(activity).clickMenuItem(R.id.menu_upgrade);
            activity.onActivityResult(SwipeListViewExampleActivity.REQUEST_PURCHASE, android.app.Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(null, ShadowToast.getLatestToast());
            assertEquals(false, activity.isProUser);
            assertEquals(10, db.getStockListNumber(1));
        } finally {
            com.android.vending.billing.InAppBillingService.testReset();
        }
    }

    @Test
    public void recycledRowWithoutHighShowsItsOwnPrice() throws Exception {
        SwipeListViewExampleActivity activity = Robolectric.buildActivity(SwipeListViewExampleActivity.class).setup().get();
        waitFor(() -> activity.stockList.size() == 1 && activity.stockList.get(0).currentDealPrice.equals("585.00"));
        ListView list = activity.stockListView;
        android.view.View view = list.getAdapter().getView(0, null, list);
        StockInfo noTrade = new StockInfo();
        noTrade.stockName = "環球晶";
        noTrade.stockNumber = "6488";
        noTrade.currentDealPrice = "441.50";
        noTrade.div = "-8.50";
        noTrade.divPercent = "-1.89";
        noTrade.maxPrice = "--.--";
        noTrade.lowestPrice = "--.--";
        noTrade.todayHigh = "--.--";
        noTrade.todayLow = "--.--";
        noTrade.volume = "1520";
        activity.stockList.set(0, noTrade);
        list.getAdapter().getView(0, view, list);
        assertEquals("441.50", ((TextView) view.findViewById(R.id.stock_price)).getText().toString());
        assertEquals("8.50", ((TextView) view.findViewById(R.id.stock_change)).getText().toString());
    }
}
