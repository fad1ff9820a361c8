package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StockDatabaseHelperTest {

    @Test
    public void seedsSixGroupsInStockwidgetDb() {
        StockDatabaseHelper helper = StockDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        assertArrayEquals(new String[] {"自選群組1", "自選群組2", "自選群組3", "自選群組4", "自選群組5", "自選群組6"},
                helper.getGroupNames(6));
        assertEquals("TAIEX,", helper.getStockList(4));
        assertEquals(10, helper.getStockListNumber(6));
        assertEquals("stockwidget.db", helper.getDatabaseName());
    }
}
