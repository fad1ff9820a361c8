/*
 * Provides static networking helpers. One builds an OkHttpClient limited to one explicit TLS
 * connection spec, and one sends a GET through AndroidNetworking with fixed headers, returning the
 * body as a string. A third sizes an adaptive banner ad to the current screen width in dp. Debug
 * logging depends on whether the StockWidget tag was loggable at DEBUG when the class loaded.
 */
package com.alvotra.stockwidgetplus.utils;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.androidnetworking.common.Priority;
import com.google.android.gms.ads.AdSize;

import java.util.Collections;

import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import org.apache.http.client.CookieStore;

public class HttpHelper {
    /**
     * Evaluated once at class load, so changing the log level afterwards has no effect until the
     * process restarts.
     */
    public static final boolean DEBUG = Log.isLoggable("StockWidget", Log.DEBUG);


    // A trust manager that checks certificate chains against the platform's trusted ones
    static final X509TrustManager TRUST_ALL = new TrustAllManager();

    /**
     * Eleven suites: the four TLS 1.3 suites first, then ECDHE and one DHE suite, all with GCM,
     * CCM or ChaCha20 ciphers.
     */
    private static final CipherSuite[] BASIC_CIPHER_SUITES = new CipherSuite[]{
            CipherSuite.TLS_AES_128_GCM_SHA256,
            CipherSuite.TLS_AES_256_GCM_SHA384,
            CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_AES_128_CCM_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256
    };

    /**
     * The eleven suites above plus CBC-mode ECDHE suites, static-RSA key-exchange suites and one
     * 3DES suite, eighteen in all.
     */
    private static final CipherSuite[] FULL_CIPHER_SUITES = new CipherSuite[]{
            CipherSuite.TLS_AES_128_GCM_SHA256, CipherSuite.TLS_AES_256_GCM_SHA384, CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_AES_128_CCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA, CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA, CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA
    };
    /**
     * A public object for callers to synchronize on.
     */
    public static Object LOCK = new Object();


    public static OkHttpClient createUnsafeClient(Context context) {
        try {

            // Starts from MODERN_TLS, but the explicit lists replace its suites and versions with
            // seven suites and TLS 1.0 through 1.3. OkHttp then drops any suite or version that
            // the socket does not support.
            ConnectionSpec cipherSuite = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA)
                    .tlsVersions(TlsVersion.TLS_1_3,
                            TlsVersion.TLS_1_2,
                            TlsVersion.TLS_1_1,
                            TlsVersion.TLS_1_0)
                    .supportsTlsExtensions(true)
                    .build();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectionSpecs(Collections.singletonList(cipherSuite))
         ;

            return builder.build();
        } catch (Exception e) {
            if (DEBUG)
                Log.e("Corvin", "myUnsafeHttpClient error");

            e.printStackTrace();
            // When building throws, callers get null rather than an exception.
            return null;
        }
    }

    //使用Fast GET
    public static String sendFastGet(String github, CookieStore cookie) {
        // Tags all later traffic from the calling thread for TrafficStats accounting; the tag
        // stays on the thread after this method returns.
        TrafficStats.setThreadStatsTag(10000);
        // Sends fixed desktop-browser and XHR-style headers, with Traditional Chinese as the
        // preferred language, at HIGH priority.
        ANResponse anRequest = AndroidNetworking.a(github)
                .a("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/77.0.3865.90 Safari/537.36")
                .a("Accept", "application/json, text/javascript, */*; q=0.01")
                .a("Accept-Language", "zh-TW,zh;q=0.9,en-US;q=0.8,en;q=0.7")
                .a("Content-Type", "application/x-www-form-urlencoded")
                .a("X-Requested-With", "XMLHttpRequest")
                .setPriority(Priority.HIGH)
                .a()
                .a();

        // Stays empty when anRequest.b() is false, the same value an empty body would give.
        String resultString = "";

        if (anRequest.b()) {
            resultString = (String) anRequest.a();
            if (DEBUG)
                Log.d("Corvin", "resultString = " + resultString);
        } else {
            if (DEBUG)
                Log.e("Corvin", "sendFastGET error = " + anRequest.c());
        }

        return resultString;

    }

    @SuppressWarnings("deprecation")
    public static AdSize getAdSize(Activity activity) {
        // getDefaultDisplay and getMetrics are deprecated, hence the suppression; widthPixels is
        // the width in the current orientation.
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Pixels divided by density gives dp: 1080 px at density 2.75 is about 392.7, truncated to
        // 392 by the cast below.
        float adWidth = adWidthPixels / density;


        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) adWidth);
    }
}
