package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import loopback.LoopbackServerRule;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public LoopbackServerRule servers = new LoopbackServerRule();

    @Test
    public void answersEmptyBodyWhenTheServerFails() {
        assertEquals("", HttpHelper.sendFastGet("https://mis.twse.com.tw/stock/api/none.jsp", null));
        assertEquals("", HttpHelper.sendFastGet("https://unknown.example/", null));
    }
}
