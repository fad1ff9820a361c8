package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loopback.LoopbackServerRule;
import loopback.QuoteServer;

/**
 * The quote parsers live in widget/, activities/ and dialogs/, not built yet: these tests read
 * sendFastGet's body as those parsers do (org.json, msgArray).
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    @Test
    public void fetchesTwoStocksAndTheIndexButNoUnknownCode() throws Exception {
        QuoteServer.setPrice("2330", "590.0000");
        String body = HttpHelper.sendFastGet("https://mis.twse.com.tw/stock/api/getStockInfo.jsp"
                + "?ex_ch=tse_2330.tw|otc_6488.tw|tse_9999.tw|tse_t00.tw&json=1&delay=0&_=" + System.currentTimeMillis(), null);

        JSONArray items = new JSONObject(body).getJSONArray("msgArray");
        assertEquals(3, items.length());
        assertEquals("2330.tw", items.getJSONObject(0).getString("ch"));
        assertEquals(590.0, items.getJSONObject(0).getDouble("z"), 0);
        assertEquals(580.0, items.getJSONObject(0).getDouble("y"), 0);
        assertEquals("環球晶", items.getJSONObject(1).getString("n"));
        assertEquals(17620.50, items.getJSONObject(2).getDouble("z"), 0);
    }

    @Test
    public void answersEmptyBodyWhenTheServerFails() {
        assertEquals("", HttpHelper.sendFastGet("https://mis.twse.com.tw/stock/api/none.jsp", null));
        assertEquals("", HttpHelper.sendFastGet("https://unknown.example/", null));
    }
}
