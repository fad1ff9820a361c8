package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import loopback.LoopbackServerRule;

@RunWith(RobolectricTestRunner.class)
public class StockDataLoaderTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    @Test
    public void loadsTheBig5TableFromTheAsset() {
        StockDataLoader loader = StockDataLoader.getInstance(RuntimeEnvironment.getApplication());

        assertEquals("台積電", loader.getNameByCode("2330"));
        assertEquals("6488", loader.getCodeByName("環球晶"));
        assertEquals("元大台灣50", loader.getNameByCode("0050"));
        assertEquals("1234", loader.getNameByCode("1234"));
        assertTrue(loader.getStockList().contains("2330 台積電"));
    }

    @Test
    public void downloadsTheNewerTable() {
        StockDataLoader loader = StockDataLoader.getInstance(RuntimeEnvironment.getApplication());
        loader.updateStockData();

        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "stock.csv").length() > 0);
        assertEquals("緯穎", loader.getNameByCode("6669"));
        assertTrue(loader.getStockList().contains("6669 緯穎"));
    }
}
