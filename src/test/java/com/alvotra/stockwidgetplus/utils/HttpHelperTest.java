package com.alvotra.stockwidgetplus.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.alvotra.stockwidgetplus.widget.StockWidgetProvider;

import java.io.File;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void fetchesAndParsesTwoStocksAndTheIndexLeavingOutUnknownCodes() {
        String body = HttpHelper.sendFastGet("https://mis.twse.com.tw/stock/api/getStockInfo.jsp"
                + "?ex_ch=tse_2330.tw|otc_6488.tw|tse_t00.tw|tse_9999.tw&json=1&delay=0&_=1", null);
        ArrayList<StockInfo> quotes = new StockWidgetProvider().parseStockJson(body, RuntimeEnvironment.getApplication());
        assertEquals(3, quotes.size());
        assertEquals("2330 台積電 585.00 580.00", line(quotes.get(0)));
        assertEquals("6488 環球晶 441.50 450.00", line(quotes.get(1)));
        assertEquals("17620.50 17500.25", quotes.get(2).currentDealPrice + " " + quotes.get(2).lastDealPrice);
    }

    @Test
    public void parserRestoresACutOffBodyAndRefusesAnEmptyOne() {
        String body = HttpHelper.sendFastGet("https://mis.twse.com.tw/stock/api/getStockInfo.jsp"
                + "?ex_ch=tse_2317.tw&json=1&delay=0&_=1", null);
        StockWidgetProvider provider = new StockWidgetProvider();
        ArrayList<StockInfo> quotes = provider.parseStockJson(body.substring(0, body.indexOf("]") + 1), RuntimeEnvironment.getApplication());
        assertEquals("2317 鴻海 103.00 104.50", line(quotes.get(0)));
        assertNull(provider.parseStockJson("", RuntimeEnvironment.getApplication()));
        assertNull(provider.parseStockJson("{\"msgArray\":[]}", RuntimeEnvironment.getApplication()));
    }

    @Test
    public void trustManagerChecksServerCertificatesAgainstTheTrustedOnes() throws Exception {
        KeyStore trusted = KeyStore.getInstance(new File(System.getProperty("javax.net.ssl.trustStore")), "changeit".toCharArray());
        X509Certificate loopback = (X509Certificate) trusted.getCertificate(trusted.aliases().nextElement());
        HttpHelper.TRUST_ALL.checkServerTrusted(new X509Certificate[] {loopback}, "RSA");

        KeyStore jdk = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), "changeit".toCharArray());
        X509Certificate other = (X509Certificate) jdk.getCertificate(jdk.aliases().nextElement());
        assertThrows(CertificateException.class, () -> HttpHelper.TRUST_ALL.checkServerTrusted(new X509Certificate[] {other}, "RSA"));
    }

    private static String line(StockInfo info) {
        return info.stockNumber + " " + info.stockName + " " + info.currentDealPrice + " " + info.lastDealPrice;
    }
}
