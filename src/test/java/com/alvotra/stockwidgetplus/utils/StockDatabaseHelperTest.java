package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockDatabaseHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastTestsDatabase() {
        TestApp.restartDatabase();
    }

    @Test
    public void seedsSixGroupsInStockwidgetDb() {
        StockDatabaseHelper helper = StockDatabaseHelper.getInstance(app);
        helper.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        assertArrayEquals(new String[] {"自選群組1", "自選群組2", "自選群組3", "自選群組4", "自選群組5", "自選群組6"},
                helper.getGroupNames(6));
        assertEquals("TAIEX,", helper.getStockList(4));
        assertEquals(10, helper.getStockListNumber(6));
        assertEquals("stockwidget.db", helper.getDatabaseName());
    }

    @Test
    public void keepsQuoteRowsAndDeletesGroupsThroughTheProvider() {
        StockDatabaseHelper helper = StockDatabaseHelper.getInstance(app);
        helper.createDefaultGroups(new int[] {1, 2});
        helper.insertStock("6488", "otc");
        helper.updateStockData("6488", new String[] {"環球晶", "441.50", "-8.50", "-1.89", "-"});

        assertArrayEquals(new String[] {"環球晶", "441.50", "-8.50", "-1.89", "-", "6488"}, helper.getStockData("6488"));
        assertEquals("otc", helper.getStockWebSite("6488"));
        assertArrayEquals(new String[6], helper.getStockData("2330"));

        int deleted = app.getContentResolver().delete(
                Uri.withAppendedPath(StockProvider.CONTENT_URI, "group_table"), "_id=?", new String[] {"2"});
        assertEquals(1, deleted);
        assertEquals("", helper.getGroupName(2));
        assertEquals("自選群組1", helper.getGroupName(1));
    }

    @Test
    public void upgradesAVersion4DatabaseWithAStockLimitOf10() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("stockwidget.db"), null);
        old.execSQL("CREATE TABLE group_table (_id INTEGER PRIMARY KEY, group_name TEXT, stock_list TEXT NOT NULL, modify_time TEXT NOT NULL)");
        old.execSQL("INSERT INTO group_table VALUES (1, 'g1', 'TAIEX,2330,', '0')");
        old.setVersion(4);
        old.close();

        StockDatabaseHelper helper = StockDatabaseHelper.getInstance(app);
        assertEquals(10, helper.getStockListNumber(1));
        assertEquals("TAIEX,2330,", helper.getStockList(1));
    }

    @Test
    public void upgradesAVersion3DatabaseThroughTheLaterStepsToo() {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("stockwidget.db"), null);
        old.execSQL("CREATE TABLE group_table (_id INTEGER PRIMARY KEY, group_name TEXT, stock_list TEXT NOT NULL, modify_time TEXT NOT NULL)");
        old.setVersion(3);
        old.close();

        StockDatabaseHelper helper = StockDatabaseHelper.getInstance(app);
        helper.createDefaultGroups(new int[] {1});
        helper.setStockListNumber(1, 20);
        assertEquals("自選群組1", helper.getGroupName(1));
        assertEquals(20, helper.getStockListNumber(1));
    }
}
