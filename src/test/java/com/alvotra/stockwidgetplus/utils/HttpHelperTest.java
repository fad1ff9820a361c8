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

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    @Test
    public void fetchesQuotesOverHttps() throws Exception {
        QuoteServer.setPrice("2330", "590.0000");
        System.out.println("ERR " + com.androidnetworking.AndroidNetworking.a("https://mis.twse.com.tw/stock/api/getStockInfo.jsp?ex_ch=tse_2330.tw|otc_6488.tw").a().a().c());
        String body = HttpHelper.sendFastGet("https://mis.twse.com.tw/stock/api/getStockInfo.jsp?ex_ch=tse_2330.tw|otc_6488.tw|tse_t00.tw|tse_9999.tw&json=1&delay=0&_=" + System.currentTimeMillis(), null);
        System.out.println(body);
        JSONArray items = new JSONObject(body).getJSONArray("msgArray");
        assertEquals(3, items.length());
        assertEquals("590.0000", items.getJSONObject(0).getString("z"));
    }
}
